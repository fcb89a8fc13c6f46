/*
 * Shows a finished image passed in as bytes and lets the user share it to one fixed app, share it
 * through a system chooser, or save it as a JPEG on external storage, while showing banner, native
 * and interstitial ads. onCreate loads the banner and the interstitial only when a network is up,
 * wires the buttons through init, and decodes the intent bytes once into finalBitmap. Every share
 * and save branch in onClick reads that bitmap. Back navigation goes through onBackPressed, which
 * either shows a loaded interstitial, whose dismiss callback then finishes the activity, or
 * finishes at once.
 */
package com.android.stickers.nb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SavedActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView btnFb, btnInsta, btnWatsap, btnOthr, btnSaved, btnMoreApps;
    ImageView preview, ic_back, ic_make_new;
    /**
     * Decoded once in onCreate and then only read, by all four share branches and the save branch.
     */
    Bitmap finalBitmap;
    AdView mAdView;
    /**
     * Stays null unless a network was up during onCreate, which is why onBackPressed and onDestroy
     * both check for null before using it.
     */
    InterstitialAd fbInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    ImageView btnRateApp;
    /**
     * Created in every onCreate whatever the connectivity, so onDestroy can destroy it without a
     * null check.
     */
    private NativeBannerAd mNativeBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        preview = findViewById(R.id.finalImage);
        btnSaved = findViewById(R.id.btnSave);
        // Looked up before the connectivity check because the offline branch needs it in order to
        // hide the banner.
        mAdView = findViewById(R.id.ad_view);

        // Connectivity is checked only here. If the device is offline at creation, no banner or
        // interstitial is requested later, even if a network appears.
        if (isInternetAvailable()) {
            setupBannerAd();
            loadInterstitial(getString(R.string.fb_int_ad_id));

        } else {
            mAdView.setVisibility(View.GONE);
        }


        // Must run after setContentView and after btnSaved is assigned above, because init
        // attaches this activity as the click listener of btnSaved.
        init();

        Intent intent = getIntent();
        // The caller must supply a "byteArray" extra, or byteArray.length throws. If the bytes do
        // not decode, finalBitmap is null, and every share and save path then fails inside its try
        // block.
        byte[] byteArray = intent.getByteArrayExtra("byteArray");
        finalBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

        // Glide decodes the same bytes for display only. finalBitmap is the copy that gets written
        // to files.
        Glide.with(this)
                .load(byteArray)
                .into(preview);


        // Requested even when offline. Nothing is added to the layout unless onAdLoaded fires.
        mNativeBannerAd = new NativeBannerAd(this, getString(R.string.fb_native_ad_id));
        mNativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                View adView = NativeBannerAdView.render(SavedActivity.this, mNativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                ((LinearLayout) findViewById(R.id.native_ad_container)).addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        AdSettings.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
        mNativeBannerAd.loadAd();

    }

    /**
     * Counts a network that is still connecting as available, so this can return true before
     * traffic actually flows. A null active network, as in airplane mode, gives false.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }


    /**
     * Builds a default request with no extra targeting, and the view loads and displays it itself.
     */
    private void setupBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Finds the remaining buttons, gives each one a pressed/focused image through getState, and
     * routes all their clicks to onClick, which tells them apart by view id.
     */
    private void init() {

        btnRateApp = findViewById(R.id.btnRateApp);
        btnMoreApps = findViewById(R.id.btnMoreApps);
        btnFb = findViewById(R.id.btnFb);
        btnInsta = findViewById(R.id.btnInsta);
        btnWatsap = findViewById(R.id.btnWatsap);
        btnOthr = findViewById(R.id.btnMore);
        ic_back = findViewById(R.id.ic_back);
        ic_make_new = findViewById(R.id.ic_make_new);

        ic_back.setImageDrawable(getState(R.drawable.btn_back, R.drawable.btn_back_selected));
        ic_make_new.setImageDrawable(getState(R.drawable.btn_make_new, R.drawable.btn_make_new_selected));

        btnFb.setOnClickListener(this);
        btnInsta.setOnClickListener(this);
        btnWatsap.setOnClickListener(this);
        btnOthr.setOnClickListener(this);
        btnSaved.setOnClickListener(this);
        btnMoreApps.setOnClickListener(this);
        btnRateApp.setOnClickListener(this);

        btnRateApp.setImageDrawable(getState(R.drawable.btn_rateapp, R.drawable.btn_rateapp_selected));
        btnMoreApps.setImageDrawable(getState(R.drawable.btn_moreapps, R.drawable.btn_moreapps_selected));
        btnSaved.setImageDrawable(getState(R.drawable.btn_save, R.drawable.btn_save_selected));
        btnInsta.setImageDrawable(getState(R.drawable.btn_instagram, R.drawable.btn_instagram_selected));
        btnWatsap.setImageDrawable(getState(R.drawable.btn_whatsup, R.drawable.btn_whatsup_selected));
        btnOthr.setImageDrawable(getState(R.drawable.btn_share_more, R.drawable.btn_share_more_selected));
        btnFb.setImageDrawable(getState(R.drawable.btn_fb, R.drawable.btn_fb_selected));


        ic_back.setOnClickListener(this);
        ic_make_new.setOnClickListener(this);
    }

    /**
     * Every share button writes finalBitmap to the same cache file before sending it.
     */
    @Override
    public void onClick(View v) {
        File cachePath;

        // The btnFb, btnInsta, btnMore and btnWatsap cases all write the same cached PNG and
        // differ only in the target package, or in using a chooser.
        switch (v.getId()) {
            case R.id.btnFb:

                try {
                    cachePath = new File(getExternalCacheDir(), "logicchip.png"); // overwrites this image every time
                    FileOutputStream stream = new FileOutputStream(cachePath);
                    // The PNG format is lossless, so the quality value of 100 is ignored here.
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                    // Passing false for ownerOnly makes the cache file world-readable, so the
                    // receiving app can open it through the plain file URI.
                    cachePath.setReadable(true, false);

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
                    share.setType("image/png");

                    // Pinning the intent to one package makes startActivity throw
                    // ActivityNotFoundException when that app is absent. The catch below turns
                    // that into the install prompt.
                    share.setPackage("com.facebook.katana");

                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(share);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, " Please First Install Facebook", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btnInsta:
                try {
                    cachePath = new File(getExternalCacheDir(), "logicchip.png"); // overwrites this image every time
                    FileOutputStream stream = new FileOutputStream(cachePath);
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                    cachePath.setReadable(true, false);

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
                    share.setType("image/png");

                    share.setPackage("com.instagram.android");

                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(share);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, " Please First Install Instagram", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btnMore:

                try {
                    cachePath = new File(getExternalCacheDir(), "logicchip.png"); // overwrites this image every time
                    FileOutputStream stream = new FileOutputStream(cachePath);
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                    cachePath.setReadable(true, false);

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
                    share.setType("image/png");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser lists any app that accepts image/png. If it fails, the error is
                    // only logged and no toast is shown.
                    startActivity(Intent.createChooser(share, "Share image via"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.btnMoreApps:
                try {
                    // The link comes from a string resource. If no app can open it, the click does
                    // nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.account_link))));
                } catch (ActivityNotFoundException anfe) {
                    // no app can open the link
                }

                break;

            case R.id.btnRateApp:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.feedback_link)));
                startActivity(intent);


                break;

            case R.id.btnSave:
                try {
                    // The folder sits under the external storage root and is created on first
                    // save. If mkdirs fails, the FileOutputStream below throws, and the catch
                    // shows "Image Not Saved".
                    File fileSave = new File(Environment.getExternalStorageDirectory() + "/InstaSquare");
                    if (!fileSave.exists()) {
                        fileSave.mkdirs();
                    }

                    // The name is built from day, month, four-digit year, an underscore, then
                    // 24-hour hours, minutes and seconds. Two saves in the same second produce the
                    // same name, and the second save overwrites the first.
                    String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
                    String imagename = "Square_" + timeStamp + ".jpg";

                    File file = new File(fileSave.getAbsolutePath() + "/" + imagename);
                    Log.e("path...", "" + file.getAbsolutePath());
                    FileOutputStream out = new FileOutputStream(file);
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    // Asks the media scanner to index the new file so gallery apps can see it. The
                    // completion callback does nothing.
                    MediaScannerConnection.scanFile(this,
                            new String[]{file.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });

                    // Shown as soon as the write finishes, without waiting for the scan to
                    // complete.
                    Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Image Not Saved", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnWatsap:

                try {
                    cachePath = new File(getExternalCacheDir(), "logicchip.png"); // overwrites this image every time
                    FileOutputStream stream = new FileOutputStream(cachePath);
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    stream.close();
                    cachePath.setReadable(true, false);

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
                    share.setType("image/png");
                    share.setPackage("com.whatsapp");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(share);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, " Please First Install Whatsapp", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ic_back:
                // Goes through onBackPressed instead of calling finish directly, so a loaded
                // interstitial still gets its chance to show.
                onBackPressed();
                break;
            case R.id.ic_make_new:
                // Opens the start screen without finishing this activity, which stays on the back
                // stack behind it.
                startActivity(new Intent(this, SplashActivity.class));
                break;

        }
    }

    /**
     * StateListDrawable uses the first state set that matches. The empty set matches every state,
     * so it must be added last, or the normal image would hide the pressed and focused ones.
     * Pressed and focused share the same drawable.
     */
    private Drawable getState(int unfocused, int focused) {
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(focused));
        listDrawable.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(focused));
        listDrawable.addState(new int[]{}, getResources().getDrawable(unfocused));
        return listDrawable;
    }

    @Override
    public void onBackPressed() {
        // the interstitial finishes the activity when dismissed
        if (isInternetAvailable() && fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
            fbInterstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The native banner and mAdView are always set by onCreate, so only the interstitial,
        // which exists only when a network was up, needs a null check.
        mNativeBannerAd.destroy();
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        mAdView.destroy();
        super.onDestroy();
    }

    private void loadInterstitial(String id) {
        // Creates, configures and starts loading the ad. Showing it is left to onBackPressed,
        // which waits until isAdLoaded is true.
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, id);

        // adding listener
        fbInterstitialAd.setAdListener(new AbstractAdListener() {

            // when loading error occured
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                // Only logs the error. The ad then never reports loaded, so a back press simply
                // finishes.
                Log.v("FACE_INTERSTITIAL", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                Log.v("FACE_INTERSTITIAL", "Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                Log.v("FACE_INTERSTITIAL", "Clicked");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                Log.v("FACE_INTERSTITIAL", "Closed");
                // Completes the back navigation that onBackPressed handed over to the ad. Without
                // it, closing the ad would leave the user on this screen.
                finish();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
                Log.v("FACE_INTERSTITIAL", "Impression");
            }
        });
        fbInterstitialAd.loadAd();
    }

}

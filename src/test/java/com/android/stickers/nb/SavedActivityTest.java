/*
 * Robolectric tests for SavedActivity. Each test builds the activity through start() with a 40x30
 * PNG under "byteArray", online or with no active network. It then clicks a button and checks the
 * intent, file, toast or ad view that results. Robolectric records started intents, so
 * getNextStartedActivity pops them one at a time in the order they were started. The interstitial
 * and banner classes answer loadAd synchronously, which lets the ad checks run straight after
 * setup without idling.
 */
package com.android.stickers.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    /**
     * Passing false clears the active network info, which the offline tests expect to hide the
     * banner and leave the interstitial null.
     */
    private static SavedActivity start(boolean online) {
        Context context = RuntimeEnvironment.getApplication();
        if (!online) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The 40x30 size is what assertPictureSize checks later, so every saved or shared file
        // must keep the picture's original dimensions.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        Intent intent = new Intent(context, SavedActivity.class).putExtra("byteArray", bytes.toByteArray());
        // setup() runs create, start, resume and visible, so the buttons and ads are ready when
        // this returns.
        return Robolectric.buildActivity(SavedActivity.class, intent).setup().get();
    }

    private static Bitmap bitmap(Drawable drawable) {
        // This throws ClassCastException unless each button state is a plain bitmap image.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    private static void assertPictureSize(Bitmap picture) {
        assertEquals(40, picture.getWidth());
        assertEquals(30, picture.getHeight());
    }

    @Test
    public void showsPictureAndEveryButtonsPressedImage() throws Exception {
        SavedActivity activity = start(true);
        ImageView preview = activity.findViewById(R.id.finalImage);
        // The preview can be set later than setup, so this idles the main looper and waits up to
        // 200 times 10 ms, about two seconds, before the assertion below fails.
        for (int i = 0; i < 200 && preview.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(preview.getDrawable());

        int[] buttons = {R.id.btnSave, R.id.btnFb, R.id.btnInsta, R.id.btnWatsap, R.id.btnMore,
                R.id.btnMoreApps, R.id.btnRateApp, R.id.ic_back, R.id.ic_make_new};
        for (int id : buttons) {
            StateListDrawable states = (StateListDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
            states.setState(new int[]{android.R.attr.state_pressed});
            Bitmap pressed = bitmap(states.getCurrent());
            states.setState(new int[]{});
            // sameAs compares pixels, so the pressed and default images must actually differ, not
            // just be separate objects.
            assertFalse(bitmap(states.getCurrent()).sameAs(pressed));
        }
    }

    @Test
    public void sharesToEachAppOrAsksToInstallIt() {
        SavedActivity activity = start(true);
        Object[][] apps = {{R.id.btnFb, "com.facebook.katana", "Facebook"},
                {R.id.btnInsta, "com.instagram.android", "Instagram"},
                {R.id.btnWatsap, "com.whatsapp", "Whatsapp"}};
        for (Object[] app : apps) {
            activity.findViewById((Integer) app[0]).performClick();
            // Popping the next intent here means each iteration checks only the share started by
            // its own click.
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(app[1], share.getPackage());
            Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // The shared file must sit directly in the external cache directory.
            assertEquals(activity.getExternalCacheDir(), new File(file.getPath()).getParentFile());
            assertPictureSize(BitmapFactory.decodeFile(file.getPath()));
        }

        // With activity checking on, startActivity throws ActivityNotFoundException because none
        // of these apps is installed, so each click must fall back to the install toast, whose
        // text starts with a space.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Object[] app : apps) {
            activity.findViewById((Integer) app[0]).performClick();
            assertEquals(" Please First Install " + app[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sharesAnywhereThroughChooser() {
        SavedActivity activity = start(true);
        activity.findViewById(R.id.btnMore).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // A null package leaves the choice of target app to the chooser.
        assertNull(share.getPackage());
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertPictureSize(BitmapFactory.decodeFile(file.getPath()));
    }

    @Test
    public void savesJpegAndScansIt() throws Exception {
        SavedActivity activity = start(true);
        activity.findViewById(R.id.btnSave).performClick();
        // listFiles returns null if the folder was never made, which fails here with a
        // NullPointerException rather than a count mismatch.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "InstaSquare").listFiles();
        assertEquals(1, saved.length);
        // The name must be "Square_", eight digits, an underscore, six digits and ".jpg".
        assertTrue(saved[0].getName().matches("Square_\\d{8}_\\d{6}\\.jpg"));
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // Every JPEG starts with the start-of-image marker 0xFF 0xD8, which shows the format, not
        // just the extension.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertPictureSize(BitmapFactory.decodeFile(saved[0].getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSaveSaysSo() throws Exception {
        SavedActivity activity = start(true);
        // A plain file named like the save folder blocks creating the folder, so the save has to
        // fail and report it.
        new File(Environment.getExternalStorageDirectory(), "InstaSquare").createNewFile();
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensMoreAppsAndRateLinks() {
        SavedActivity activity = start(true);
        activity.findViewById(R.id.btnMoreApps).performClick();
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(activity.getString(R.string.account_link), moreApps.getDataString());

        activity.findViewById(R.id.btnRateApp).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(activity.getString(R.string.feedback_link), rate.getDataString());
    }

    @Test
    public void makeNewOpensSplashActivity() {
        SavedActivity activity = start(true);
        activity.findViewById(R.id.ic_make_new).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void adsShowOnlineAndBannerHidesOffline() {
        SavedActivity online = start(true);
        LinearLayout container = online.findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        // The banner height is 100 dp in pixels, as NativeBannerAdView.render computes it; at a
        // density of 1.5 that is 150.
        assertEquals(Math.round(100 * online.getResources().getDisplayMetrics().density),
                container.getChildAt(0).getLayoutParams().height);
        assertEquals(View.VISIBLE, online.findViewById(R.id.ad_view).getVisibility());

        SavedActivity offline = start(false);
        assertEquals(View.GONE, offline.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void backShowsInterstitialOnlineAndFinishesEitherWay() {
        SavedActivity online = start(true);
        // loadAd marks the interstitial loaded at once, so it is ready right after setup.
        assertTrue(online.fbInterstitialAd.isAdLoaded());
        // show() fires the displayed and dismissed callbacks at once, so the activity is expected
        // to be finishing as soon as the click returns.
        online.findViewById(R.id.ic_back).performClick();
        assertTrue(online.isFinishing());

        SavedActivity offline = start(false);
        assertNull(offline.fbInterstitialAd);
        // A down and an up event together make a complete back press.
        offline.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        offline.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(offline.isFinishing());
    }
}

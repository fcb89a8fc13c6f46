/*
 * Lets the user pick an image through the system picker and hands it to SavedActivity. The button
 * click sends ACTION_GET_CONTENT with request code PICK_IMAGE. onActivityResult then reads the
 * chosen Uri and shrinks the bitmap so its longer side is at most MAX_SIDE. It re-encodes the
 * bitmap as JPEG at quality 90 and starts SavedActivity with the bytes under the "byteArray"
 * extra.
 */
package com.android.stickers.nb;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Where a new picture starts: asks the system for an image and opens SavedActivity with its bytes.
 */
public class SplashActivity extends AppCompatActivity {

    static final int PICK_IMAGE = 1;
    // An Intent carries about 1 MB, so the longer side is scaled down to this before passing on.
    static final int MAX_SIDE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        findViewById(R.id.btnChoose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri start nothing.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null for data it cannot decode, so the getWidth call below then
            // throws and the catch only logs it.
            Bitmap picture = BitmapFactory.decodeStream(in);
            // Taking the minimum with 1 means the picture is only ever shrunk: 2000x1500 gives
            // 1024/2000 = 0.512 and so 1024x768, while 800x600 gives 1.28, which is capped to 1
            // and leaves the size unchanged.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(picture.getWidth(), picture.getHeight()));
            picture = Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale),
                    Math.round(picture.getHeight() * scale), true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

            Intent saved = new Intent(this, SavedActivity.class);
            saved.putExtra("byteArray", bytes.toByteArray());
            startActivity(saved);
        } catch (Exception e) {
            Log.e("SplashActivity", "could not read the picture", e);
        }
    }
}

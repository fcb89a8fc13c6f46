/*
 * Robolectric tests for the launch screen's timed hand-off and for SplashActivity's picture flow.
 * idleFor advances the main looper's clock and runs whatever falls due, which lets the tests bound
 * the launch delay without real waiting. The picker test drives SplashActivity through
 * ShadowActivity: it clicks the button, feeds results back for the recorded request and inspects
 * the intent that follows.
 */
package com.android.stickers.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void launchOpensSplashActivityAfterItsTime() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // At 3000 ms nothing has started yet, and by 3300 ms below it has, so the delay lies in
        // between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backBeforeItsTimeOpensNothing() {
        // Back at 1000 ms followed by destroy must cancel the pending launch, since the clock
        // later passes 4000 ms in total and still nothing starts.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void pickedPictureOpensSavedActivityScaledDown() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnChoose).performClick();
        // startActivityForResult is also recorded as a plain started activity, so the pop on the
        // following lines clears it before the later null checks.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadow.getNextStartedActivity();

        // A cancelled result must start nothing.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 2000x1500 scales by 1024/2000 = 0.512 to 1024x768, the size asserted below.
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult matches this intent to the pending request, so onActivityResult gets
        // PICK_IMAGE with a file Uri to the saved PNG.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent saved = shadow.getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), saved.getComponent().getClassName());
        byte[] bytes = saved.getByteArrayExtra("byteArray");
        Bitmap passed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(1024, passed.getWidth());
        assertEquals(768, passed.getHeight());
    }
}

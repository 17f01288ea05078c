/*
 * Robolectric tests of the scan screen, run in native graphics mode so bitmaps hold real pixels.
 * takePhoto builds CaptureActivity, checks that it asked for ACTION_IMAGE_CAPTURE, and returns the
 * given bitmap as the data extra of an OK result. One test draws a QR code made with ZXing and
 * expects WebActivity with the encoded link. The other passes a plain grey image and expects a
 * toast and no started activity, and in both the screen finishes.
 */
package com.torvevo.wujiang.ui.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvevo.wujiang.ui.capture.activity.CaptureActivity;
import com.torvevo.wujiang.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J19: the scan tile takes a photo with the camera and opens the link of the QR code in it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    /** Starts the screen, checks it asks the camera for a photo and hands this one back. */
    private static CaptureActivity takePhoto(Bitmap photo) {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Removes the camera request from the application's queue, so the next started activity a
        // test reads is the one that follows the result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Runs the main looper so that work posted while handling the result has finished before
        // the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aPhotoOfAQrCodeOpensItsLink() throws Exception {
        // The 160 by 160 matrix maps one cell to one pixel; true cells become black and false ones
        // white.
        BitMatrix matrix = new QRCodeWriter().encode("http://www.wujiang.example/qr", BarcodeFormat.QR_CODE, 160, 160);
        Bitmap photo = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                photo.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertTrue(takePhoto(photo).isFinishing());
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.wujiang.example/qr", web.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void anUnreadablePhotoShowsAToast() {
        Bitmap photo = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        // A uniform grey image holds no code, so decoding finds nothing and no link is opened.
        photo.eraseColor(Color.GRAY);
        assertTrue(takePhoto(photo).isFinishing());
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

/*
 * Takes one photo with the system camera and reads a QR code from it. onCreate launches the
 * capture intent, and onActivityResult hands the returned bitmap to decode, which runs ZXing. The
 * decoded text is opened in WebActivity through OpenHandler, or a toast reports that nothing was
 * found. The screen finishes after any result, including a cancelled capture, so it lives only as
 * long as one photo.
 */
package com.torvevo.wujiang.ui.capture.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvevo.wujiang.R;
import com.torvevo.wujiang.ui.base.BaseActivity;
import com.torvevo.wujiang.ui.handler.OpenHandler;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 扫一扫：用相机拍一张照片，识别其中的二维码并在应用内网页中打开；识别不出时提示。
 */
@ContentView(R.layout.activity_simple_page)
public class CaptureActivity extends BaseActivity {

    /**
     * Request code that onActivityResult checks to recognise the camera's answer.
     */
    private static final int REQUEST_CAMERA = 1;

    @ViewInject(R.id.simple_page_title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("扫一扫");
        // The camera is launched only on first creation. After a recreation such as rotation, the
        // pending result is still delivered, and launching again would open a second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // Without an EXTRA_OUTPUT uri, ACTION_IMAGE_CAPTURE returns only a small thumbnail
            // under "data", so the QR code must be legible at that size.
            String link = decode((Bitmap) data.getExtras().get("data"));
            if (link == null) {
                showToast("未识别到二维码");
            } else {
                OpenHandler.openWeb(this, link);
            }
        }
        // Runs for every request code and result code, so a cancelled capture also closes the
        // page.
        finish();
    }

    /**
     * 照片中二维码的文字，没有可识别的二维码时为 null
     */
    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel with a row stride equal to the width; a 160x120 thumbnail gives
        // 19200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            // ReaderException covers ZXing's not-found, checksum and format failures, so any
            // unreadable photo returns null rather than throwing.
            return null;
        }
    }

    @Event(R.id.simple_page_back)
    private void onClickBack(View view) {
        finish();
    }
}

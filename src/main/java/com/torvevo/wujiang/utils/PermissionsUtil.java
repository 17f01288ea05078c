/*
 * Requests the camera permission for the activity given at construction, using request code 100,
 * and does nothing when it is already granted. The user's answer goes to that activity's
 * onRequestPermissionsResult, which must handle code 100.
 */
package com.torvevo.wujiang.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions.
 */
public class PermissionsUtil {

    private static final int REQUEST_CAMERA = 100;

    private final Activity activity;

    public PermissionsUtil(Activity activity) {
        this.activity = activity;
    }

    public void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }
}

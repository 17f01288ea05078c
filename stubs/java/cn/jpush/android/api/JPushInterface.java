/*
 * Stand-in for the JPush push service SDK (cn.jpush.android.api.JPushInterface), which has no
 * served artifact. It only logs the calls the app makes.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context);
    }
}

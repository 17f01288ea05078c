package com.torvevo.wujiang.utils;

import android.widget.Toast;

import com.torvevo.wujiang.base.App;

/**
 * Toasts that need no screen at hand.
 */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Points earned by an action, e.g. "浏览内容 +5积分". Nothing when no points were earned.
     */
    public static void showToastCustom(String label, int points) {
        if (points > 0) {
            showToast(label + " +" + points + "积分");
        }
    }
}

/*
 * Converts dp to pixels and checks email format against the platform pattern. dip2px rounds to the
 * nearest pixel, so 3dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.torvevo.wujiang.utils;

import android.content.Context;
import android.util.Patterns;

public class Utils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

/*
 * Loads the image at url into view with Glide, tying the request to the context's lifecycle.
 */
package com.torvevo.wujiang.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    public static void loaderImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }
}

/*
 * A GridLayoutManager subclass that only passes the context and span count to its parent
 * constructor.
 */
package com.torvevo.wujiang.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

package com.torvevo.wujiang.view;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

/**
 * Base of the list dividers; adapters say per position how a divider looks and whether it shows.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }
}

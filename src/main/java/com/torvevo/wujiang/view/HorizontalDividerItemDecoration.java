/*
 * Draws a horizontal bar under list items. The Builder collects an optional visibility provider,
 * an optional margin provider and a bar height that defaults to 1 px. getItemOffsets reserves that
 * height below each item whose divider shows, and onDraw fills the gap beneath each attached child
 * with one fixed colour. Both decide through isShown, so the reserved space and the drawn bar
 * follow the same rule.
 */
package com.torvevo.wujiang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given height (px) below each item, inset by the margin provider's margins,
 * unless the visibility provider hides it.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    public interface MarginProvider {
        int dividerLeftMargin(int position, RecyclerView parent);

        int dividerRightMargin(int position, RecyclerView parent);
    }

    /**
     * Every bar uses this ARGB colour; the providers change only placement and visibility.
     */
    private static final int COLOR = 0xFFE5E5E5;

    private final VisibilityProvider visibilityProvider;
    private final MarginProvider marginProvider;
    private final int size;
    private final Paint paint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        visibilityProvider = builder.visibilityProvider;
        marginProvider = builder.marginProvider;
        size = builder.size;
        paint.setColor(COLOR);
    }

    /**
     * An item with no adapter position, such as one being removed, gets neither space nor bar;
     * with no visibility provider every other item gets both.
     */
    private boolean isShown(int position, RecyclerView parent) {
        return position != RecyclerView.NO_POSITION
                && (visibilityProvider == null || !visibilityProvider.shouldHideDivider(position, parent));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isShown(parent.getChildAdapterPosition(view), parent)) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isShown(position, parent)) {
                continue;
            }
            // The bar spans the parent's width inside its padding, then the margins narrow it:
            // width 720, no padding, left margin 32 and right margin 16 draw from 32 to 704.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            if (marginProvider != null) {
                left += marginProvider.dividerLeftMargin(position, parent);
                right -= marginProvider.dividerRightMargin(position, parent);
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starting below the bottom margin and adding translationY keeps the bar under its
            // item while animations shift it.
            int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {

        private VisibilityProvider visibilityProvider;
        private MarginProvider marginProvider;
        /**
         * Height used when size() is not called.
         */
        private int size = 1;

        public Builder(Context context) {
        }

        public Builder visibilityProvider(VisibilityProvider visibilityProvider) {
            this.visibilityProvider = visibilityProvider;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder marginProvider(MarginProvider marginProvider) {
            this.marginProvider = marginProvider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}

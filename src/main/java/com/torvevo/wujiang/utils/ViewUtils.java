package com.torvevo.wujiang.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvevo.wujiang.R;
import com.torvevo.wujiang.common.ConfigKeep;

import java.lang.reflect.Field;

/**
 * Theme helpers: images and colours follow the stored theme style (red AppTheme, AppTheme_blue,
 * AppTheme_yellow).
 */
public class ViewUtils {

    /**
     * The mipmap baseName (red theme), baseName_blue or baseName_yellow; baseName when the
     * theme has no image of its own.
     */
    public static int getThemeImgResId(Context context, String baseName) {
        int style = ConfigKeep.getThemeStyle(R.style.AppTheme);
        String name = baseName;
        if (style == R.style.AppTheme_blue) {
            name = baseName + "_blue";
        } else if (style == R.style.AppTheme_yellow) {
            name = baseName + "_yellow";
        }
        String pkg = context.getPackageName();
        int id = context.getResources().getIdentifier(name, "mipmap", pkg);
        return id != 0 ? id : context.getResources().getIdentifier(baseName, "mipmap", pkg);
    }

    /**
     * resourceId is the theme's primary colour resource, data its value.
     */
    public static TypedValue getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        value.resourceId = themeColorRes();
        value.type = TypedValue.TYPE_INT_COLOR_ARGB8;
        value.data = ContextCompat.getColor(context, value.resourceId);
        return value;
    }

    private static int themeColorRes() {
        int style = ConfigKeep.getThemeStyle(R.style.AppTheme);
        if (style == R.style.AppTheme_blue) {
            return R.color.colorPrimary_blue;
        } else if (style == R.style.AppTheme_yellow) {
            return R.color.colorPrimary_yellow;
        }
        return R.color.colorPrimary;
    }

    /**
     * Makes each tab as wide as its title, with 10dp between tabs, so the indicator underlines
     * just the text.
     */
    public static void reflex(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field stripField = TabLayout.class.getDeclaredField("slidingTabIndicator");
                    stripField.setAccessible(true);
                    LinearLayout strip = (LinearLayout) stripField.get(tabLayout);
                    int margin = Utils.dip2px(tabLayout.getContext(), 10);
                    for (int i = 0; i < strip.getChildCount(); i++) {
                        View tabView = strip.getChildAt(i);
                        Field textField = tabView.getClass().getDeclaredField("textView");
                        textField.setAccessible(true);
                        TextView textView = (TextView) textField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = (int) textView.getPaint().measureText(textView.getText().toString());
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        tabView.setLayoutParams(params);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Height = width * h / w, once the view has its width.
     */
    public static void setViewRate(final View view, final int w, final int h) {
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = view.getWidth() * h / w;
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * A white, rounded background with a 1dp border in the theme colour, for the three-way
     * gender switch.
     */
    public static void setColorToCurrentTheme3(View view) {
        Context context = view.getContext();
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(Utils.dip2px(context, 1), ContextCompat.getColor(context, themeColorRes()));
        background.setCornerRadius(Utils.dip2px(context, 4));
        view.setBackgroundDrawable(background);
    }

    /**
     * Tints the compound drawable at index (0 left, 1 top, 2 right, 3 bottom) with colorRes, or
     * with the theme colour when colorRes is 0.
     */
    public static void setDrawableThemeColor(Context context, TextView textView, int index, int colorRes) {
        Drawable drawable = textView.getCompoundDrawables()[index];
        if (drawable != null) {
            int color = ContextCompat.getColor(context, colorRes != 0 ? colorRes : themeColorRes());
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            textView.invalidate();
        }
    }
}

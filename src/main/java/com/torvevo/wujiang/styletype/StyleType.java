/*
 * Maps a template style number to a theme: style 1 gives 1, and any other value, including 0,
 * gives 2.
 */
package com.torvevo.wujiang.styletype;

/**
 * 模板样式到模板主题：样式 1（大图/轮播）为主题 1，其它样式为主题 2（列表）。
 */
public class StyleType {

    public static final int THEME_SLIDER = 1;
    public static final int THEME_LIST = 2;

    public static int typeTheme(int style) {
        return style == 1 ? THEME_SLIDER : THEME_LIST;
    }
}

/*
 * Mutable holder pairing a tag string, a drawable and a pressed flag.
 */
package com.torvevo.wujiang.ui.emotionkeyboardview.model;

import android.graphics.drawable.Drawable;

public class ImageModel {
    public String flag=null;//标示
    public Drawable icon=null;//图片
    public boolean isSelected=false;//是否按下
}

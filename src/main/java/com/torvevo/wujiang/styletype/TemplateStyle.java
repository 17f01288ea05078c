/*
 * Serializable set of template options that is only read after construction: a style number plus
 * two support flags, one for description and one for related video.
 */
package com.torvevo.wujiang.styletype;

import java.io.Serializable;

/**
 * 详情页/栏目的模板样式。style 经 StyleType.typeTheme 换成模板主题。
 */
public class TemplateStyle implements Serializable {

    private int style;
    private boolean supportDescription;
    private boolean supportRelatedVideo;

    /**
     * The no-argument constructor leaves style at 0, which typeTheme maps to THEME_LIST, and both
     * flags false.
     */
    public TemplateStyle() {
    }

    public TemplateStyle(int style, boolean supportDescription, boolean supportRelatedVideo) {
        this.style = style;
        this.supportDescription = supportDescription;
        this.supportRelatedVideo = supportRelatedVideo;
    }

    public int getStyle() {
        return style;
    }

    public boolean isSupportDescription() {
        return supportDescription;
    }

    public boolean isSupportRelatedVideo() {
        return supportRelatedVideo;
    }
}

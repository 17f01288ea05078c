/*
 * Carries one start-up ad image, filled by JsonParser.getStartAd: its URL, how long to show it in
 * milliseconds, a link and an optional Content.
 */
package com.torvevo.wujiang.bean;

/**
 * 启动广告图。content 不为空时点击打开详情，否则打开 linkUrl。
 */
public class Image {

    private String imgUrl;
    /**
     * 0 when the reply gives no durationMS.
     */
    private int durationMS;
    private String linkUrl;
    private Content content;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getDurationMS() {
        return durationMS;
    }

    public void setDurationMS(int durationMS) {
        this.durationMS = durationMS;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}

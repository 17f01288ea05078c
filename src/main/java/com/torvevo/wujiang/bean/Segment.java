/*
 * Serializable holder of one playable URL, fixed at construction.
 */
package com.torvevo.wujiang.bean;

import java.io.Serializable;

/**
 * 视频的一段（可播放的地址）。
 */
public class Segment implements Serializable {

    private String url;

    public Segment(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

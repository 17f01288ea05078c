package com.torvevo.wujiang.bean;

import java.io.Serializable;

/**
 * 视频的一段（可播放的地址）。
 */
public class Segment implements Serializable {

    private String name;
    private String url;

    public Segment(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}

package com.torvevo.wujiang.event;

/**
 * Selects a page: by index, or by column name (column).
 */
public class VideoEvent {

    public int index;

    public String column;

    public VideoEvent(int index) {
        this.index = index;
    }

    public VideoEvent(String column) {
        this.column = column;
    }
}

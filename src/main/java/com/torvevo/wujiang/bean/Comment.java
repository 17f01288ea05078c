/*
 * Holds a comment's id and its topCount, the two fields JsonParser reads from each entry of a
 * content's comments array.
 */
package com.torvevo.wujiang.bean;

import java.io.Serializable;

public class Comment implements Serializable {

    private String id;
    private int topCount;

    public Comment() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTopCount() {
        return topCount;
    }

    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }
}

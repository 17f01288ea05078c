/*
 * Holds one advertisement read from a content item's ad or ads fields: a numeric id, a title, a
 * link and the ad text.
 */
package com.torvevo.wujiang.bean;

import java.io.Serializable;

public class Ad implements Serializable {

    /**
     * Stays 0 when the reply gives no id.
     */
    private int id;
    private String title;
    private String link;
    private String adText;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }
}

/*
 * xUtils table "history", one row for a viewed or bookmarked content item, holding its id, title,
 * content type and creation time in milliseconds.
 */
package com.torvevo.wujiang.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 浏览历史（isHistory 为 true）或收藏（false）的一条记录。
 */
@Table(name = "history")
public class UserHistory {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "contentId")
    private int contentId;
    @Column(name = "title")
    private String title;
    @Column(name = "type")
    private int type;
    @Column(name = "isHistory")
    private boolean isHistory;
    @Column(name = "time")
    private long time;

    public UserHistory() {
    }

    public UserHistory(boolean isHistory, int contentId, Content content) {
        this.isHistory = isHistory;
        // contentId is passed in separately because HistoryDao keys news by getId() and videos by
        // getContentId().
        this.contentId = contentId;
        this.title = content.getTitle();
        this.type = content.getContentType();
        // Time taken at construction; HistoryDao.findByKind sorts on it, newest first.
        this.time = System.currentTimeMillis();
    }

    public int getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}

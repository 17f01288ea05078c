package com.torvevo.wujiang.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 点赞记录：某个内容已被顶过。
 */
@Table(name = "top")
public class Top {

    @Column(name = "dbId", isId = true, autoGen = true)
    private int dbId;
    @Column(name = "contentId")
    private int contentId;
    @Column(name = "contentType")
    private int contentType;

    /**
     * No-argument constructor so the ORM can create row objects.
     */
    public Top() {
    }

    public Top(int contentId, int contentType) {
        this.contentId = contentId;
        this.contentType = contentType;
    }

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }
}

/*
 * Keeps browsing history and bookmarks as UserHistory rows in wujiang.db, both in one table and
 * told apart by the isHistory flag, which queries compare as 1 or 0. Every save goes through save,
 * which deletes the existing row for that content id and kind and then inserts a fresh one stamped
 * with the current time. Because of this, viewing an item again moves it to the top of
 * findByKind's newest-first list.
 */
package com.torvevo.wujiang.db;

import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.UserHistory;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 浏览历史与收藏。isHistory 为 true 是历史，false 是收藏；每个内容在每类中最多一条。
 */
public class HistoryDao {

    private DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("wujiang.db").setDbVersion(1));

    /**
     * 收藏记录，未收藏时为 null。
     */
    public UserHistory getOneUserCollection(int contentId) {
        try {
            // Bookmarks are the rows whose isHistory is stored as 0.
            return db.selector(UserHistory.class).where("contentId", "=", contentId).and("isHistory", "=", 0).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 图文内容以 getId() 为键。
     */
    public void saveNews(boolean isHistory, Content content) {
        save(isHistory, content.getId(), content);
    }

    /**
     * 视频内容以 getContentId() 为键。
     */
    public void saveVedio(boolean isHistory, Content content) {
        save(isHistory, content.getContentId(), content);
    }

    /**
     * 一类记录（历史或收藏），最新的在前。
     */
    public List<UserHistory> findByKind(boolean isHistory) {
        try {
            List<UserHistory> list = db.selector(UserHistory.class).where("isHistory", "=", isHistory ? 1 : 0)
                    .orderBy("time", true).findAll();
            // A null result becomes an empty list, so callers can iterate without a null check.
            return list == null ? new ArrayList<UserHistory>() : list;
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<UserHistory>();
        }
    }

    public void deleteCollection(int contentId) {
        delete(false, contentId);
    }

    private void save(boolean isHistory, int contentId, Content content) {
        // Delete and insert are separate calls; if the insert fails, the old record is already
        // gone.
        delete(isHistory, contentId);
        try {
            db.saveBindingId(new UserHistory(isHistory, contentId, content));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void delete(boolean isHistory, int contentId) {
        try {
            db.delete(UserHistory.class, WhereBuilder.b("contentId", "=", contentId).and("isHistory", "=", isHistory ? 1 : 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

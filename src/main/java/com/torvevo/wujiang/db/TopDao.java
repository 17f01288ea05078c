/*
 * Records liked content in the top table of wujiang.db, matched on contentId together with
 * contentType. save inserts only when exist finds no matching row; a query error makes exist
 * return false, so save then tries the insert.
 */
package com.torvevo.wujiang.db;

import com.torvevo.wujiang.bean.Top;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 已点赞（顶）的内容。
 */
public class TopDao {

    private DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("wujiang.db").setDbVersion(1));

    public boolean exist(Top top) {
        try {
            return db.selector(Top.class).where("contentId", "=", top.getContentId())
                    .and("contentType", "=", top.getContentType()).findFirst() != null;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void save(Top top) {
        if (!exist(top)) {
            try {
                db.save(top);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Reads and writes Column rows in the shared wujiang.db through xUtils, keyed by node code plus
 * column id. saveOrUpdate replaces each row by deleting any match before inserting, so a column
 * appears at most once per node.
 */
package com.torvevo.wujiang.db;

import com.torvevo.wujiang.bean.Column;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.List;

/**
 * 存储各节点的栏目（订阅状态与排序）。一行由 nodeCode + 栏目 id 确定。
 */
public class ColumnDao {

    private DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("wujiang.db").setDbVersion(1));

    /**
     * 该节点存储的全部栏目；没有表或出错时为 null。
     */
    public List<Column> finalAllByNodeCode(String nodeCode) {
        try {
            return db.selector(Column.class).where("nodeCode", "=", nodeCode).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveOrUpdate(List<Column> columns) {
        try {
            for (Column column : columns) {
                // Deleting first keeps repeated saves from making duplicates. saveBindingId then
                // writes the generated id back into the object. A DbException ends the loop, which
                // leaves the columns already handled saved and the later ones untouched.
                db.delete(Column.class, WhereBuilder.b("nodeCode", "=", column.getNodeCode()).and("id", "=", column.getId()));
                db.saveBindingId(column);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteByNodeCode(String nodeCode) {
        try {
            db.delete(Column.class, WhereBuilder.b("nodeCode", "=", nodeCode));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}

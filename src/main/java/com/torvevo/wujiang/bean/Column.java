/*
 * Represents a column both as parsed from the server and as a row in the xUtils table named
 * column. JsonParser fills the parsed fields. syncData then copies the user's saved subscription
 * flags and sort order from a stored row, and compareTo orders columns by that state. The type
 * predicates compare contentType with Column.Type values, whose numbers differ from Content.Type
 * for the same names: GALLERY is 6 here and 1 there, and AUDIO is 11 here and 3 there.
 */
package com.torvevo.wujiang.bean;

import com.torvevo.wujiang.styletype.TemplateStyle;

import org.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目。contentType 即栏目类型（见 Type 的值），首页订阅栏目为 0,6,11。
 * 以 nodeCode + id 区分存储的行（dbId 只是表的主键）。
 */
@Table(name = "column")
public class Column implements Serializable, Comparable<Column> {

    /**
     * Values stored in contentType. setType writes one, and each is...Type predicate tests for
     * one.
     */
    public enum Type {
        HOME_RECOMMEND(-1), HOME_HOT(-2), NEWS(0), VIDEO(2), LIVE(4), LIVE_ROOM(5), GALLERY(6), AUDIO(11);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Table key generated on insert, with no meaning on the server; the server's number is id.
     */
    @org.xutils.db.annotation.Column(name = "dbId", isId = true, autoGen = true)
    private int dbId;
    @org.xutils.db.annotation.Column(name = "id")
    private int id;
    @org.xutils.db.annotation.Column(name = "name")
    private String name;
    @org.xutils.db.annotation.Column(name = "contentType")
    private int contentType;
    @org.xutils.db.annotation.Column(name = "nodeCode")
    private String nodeCode;
    @org.xutils.db.annotation.Column(name = "sort")
    private int sort;
    @org.xutils.db.annotation.Column(name = "defaultSubscribe")
    private boolean defaultSubscribe;
    @org.xutils.db.annotation.Column(name = "userSubscribe")
    private boolean userSubscribe;
    @org.xutils.db.annotation.Column(name = "localDefault")
    private boolean localDefault;
    /**
     * Starts as an empty string, and the setter also maps null to an empty string.
     */
    @org.xutils.db.annotation.Column(name = "localCity")
    private String localCity = "";
    @org.xutils.db.annotation.Column(name = "localCounty")
    private String localCounty = "";
    @org.xutils.db.annotation.Column(name = "existSubcolumn")
    private boolean existSubcolumn;
    @org.xutils.db.annotation.Column(name = "column_img")
    private String column_img;
    @org.xutils.db.annotation.Column(name = "h5Url")
    private String h5Url;
    @org.xutils.db.annotation.Column(name = "style")
    private int style;

    /**
     * These three have no column annotation, so they are not among the table's columns and exist
     * only on the in-memory object.
     */
    private TemplateStyle templateStyle;
    private List<Column> childColumns;
    private List<Content> contents;

    public Column() {
    }

    /**
     * 取回用户保存的状态：订阅标记（取消订阅会同时清掉默认订阅）与排序。
     */
    public void syncData(Column dbColumn) {
        // Only these three fields come from the stored row. Name, type and everything else keep
        // the freshly parsed values.
        userSubscribe = dbColumn.isUserSubscribe();
        defaultSubscribe = dbColumn.isDefaultSubscribe();
        sort = dbColumn.sort;
    }

    /**
     * Subscribed columns first, as the subscribe screen saves them, so that a subscribed column's
     * place in the sorted list is its tab's; then by sort.
     */
    @Override
    public int compareTo(Column another) {
        // Either flag counts as subscribed.
        boolean subscribed = userSubscribe || defaultSubscribe;
        if (subscribed != (another.userSubscribe || another.defaultSubscribe)) {
            // For example, a subscribed column with sort 5 comes before an unsubscribed one with
            // sort 1.
            return subscribed ? -1 : 1;
        }
        // Compares explicitly instead of subtracting, so extreme sort values cannot overflow.
        return sort < another.sort ? -1 : (sort == another.sort ? 0 : 1);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the enum's number, so setType(Type.AUDIO) has the same effect as setContentType(11).
     */
    public void setType(Type type) {
        this.contentType = type.value();
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getNodeCode() {
        return nodeCode;
    }

    public void setNodeCode(String nodeCode) {
        this.nodeCode = nodeCode;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isDefaultSubscribe() {
        return defaultSubscribe;
    }

    public void setIsDefaultSubscribe(boolean defaultSubscribe) {
        this.defaultSubscribe = defaultSubscribe;
    }

    public boolean isUserSubscribe() {
        return userSubscribe;
    }

    public void setIsUserSubscribe(boolean userSubscribe) {
        this.userSubscribe = userSubscribe;
    }

    public boolean isLocalDefault() {
        return localDefault;
    }

    public void setIsLocalDefault(boolean localDefault) {
        this.localDefault = localDefault;
    }

    public String getLocalCity() {
        return localCity;
    }

    public void setLocalCity(String localCity) {
        this.localCity = localCity == null ? "" : localCity;
    }

    public String getLocalCounty() {
        return localCounty;
    }

    public void setLocalCounty(String localCounty) {
        this.localCounty = localCounty == null ? "" : localCounty;
    }

    public boolean isExistSubcolumn() {
        // True when the server flag is set or child columns were parsed, so a column with children
        // counts even if existSubcolumn was false.
        return existSubcolumn || (childColumns != null && !childColumns.isEmpty());
    }

    public void setExistSubcolumn(boolean existSubcolumn) {
        this.existSubcolumn = existSubcolumn;
    }

    public boolean isHomeRecomendType() {
        return contentType == Type.HOME_RECOMMEND.value();
    }

    public boolean isHomeTop() {
        return contentType == Type.HOME_HOT.value();
    }

    public boolean isNewsType() {
        return contentType == Type.NEWS.value();
    }

    public boolean isVideoType() {
        return contentType == Type.VIDEO.value();
    }

    public boolean isLiveType() {
        return contentType == Type.LIVE.value();
    }

    public boolean isLiveRoomType() {
        return contentType == Type.LIVE_ROOM.value();
    }

    public boolean isGalleryType() {
        return contentType == Type.GALLERY.value();
    }

    public boolean isAudioType() {
        return contentType == Type.AUDIO.value();
    }

    public String getColumn_img() {
        return column_img;
    }

    public void setColumn_img(String column_img) {
        this.column_img = column_img;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public TemplateStyle getTemplateStyle() {
        return templateStyle;
    }

    public void setTemplateStyle(TemplateStyle templateStyle) {
        this.templateStyle = templateStyle;
    }

    public List<Column> getChildColumns() {
        return childColumns;
    }

    public void setChildColumns(List<Column> childColumns) {
        this.childColumns = childColumns;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }
}

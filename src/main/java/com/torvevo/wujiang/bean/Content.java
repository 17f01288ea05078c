/*
 * Represents one content item with its optional details: images, template style, ads, comments,
 * related items, media segments and the item's raw JSON. JsonParser fills it. getCommentById and
 * getRelatedContentById search the parsed lists, and getType maps the stored contentType number
 * through Content.Type.
 */
package com.torvevo.wujiang.bean;

import com.torvevo.wujiang.styletype.TemplateStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 内容（新闻、图集、视频等）。contentType 与 Type 的值一致，getType() 由它换算。
 */
public class Content implements Serializable {

    public enum Type {
        NEWS(0), GALLERY(1), VIDEO(2), AUDIO(3), LIVE(4), SPECIAL(5), LINK(6), AD(7);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Adds a numeric lookup beside the enum's name-based valueOf. An unknown number falls back
         * to NEWS, so 9 or -1 give NEWS rather than null.
         */
        public static Type valueOf(int value) {
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NEWS;
        }
    }

    private int id;
    private int contentId;
    /**
     * When the reply omits them, JsonParser defaults contentId to id and realId to contentId.
     */
    private int realId;
    private int countID;
    private int contentType;
    private int fromFlag;
    private String title;
    private String source;
    private String publishTime;
    private String summary;
    private String url;
    /**
     * Created here with no setter to replace it, so it is never null; JsonParser appends to it.
     */
    private List<String> imgUrls = new ArrayList<>();
    private int topCount;
    private int commentCount;
    private boolean allowComment;
    private boolean specialContent;
    private int selfChannelId;
    private String selfChannelName;
    private String resourceUrl;
    private boolean subscribe;
    /**
     * Default style kept when the reply has no templateStyle, so getTemplateStyle is non-null
     * unless setTemplateStyle is given null.
     */
    private TemplateStyle templateStyle = new TemplateStyle();
    private Ad ad;
    private List<Ad> ads;
    private List<Comment> comments;
    private List<Content> relatedContents;
    private List<Segment> segments;
    /**
     * JSON text of the item this Content was built from.
     */
    private String rootJson;

    public Content() {
    }

    /**
     * Builds a Top from only id and contentType.
     */
    public Top toTop() {
        return new Top(id, contentType);
    }

    /**
     * Linear search by comment id. Returns null when no comments were parsed or none matches.
     */
    public Comment getCommentById(String commentId) {
        if (comments != null) {
            for (Comment comment : comments) {
                if (comment.getId().equals(commentId)) {
                    return comment;
                }
            }
        }
        return null;
    }

    /**
     * Matches on id, not on contentId or realId.
     */
    public Content getRelatedContentById(int relatedId) {
        if (relatedContents != null) {
            for (Content content : relatedContents) {
                if (content.getId() == relatedId) {
                    return content;
                }
            }
        }
        return null;
    }

    public boolean hasSegments() {
        return segments != null && !segments.isEmpty();
    }

    /**
     * First image URL, or null when there are none.
     */
    public String getTitleImg() {
        return imgUrls.isEmpty() ? null : imgUrls.get(0);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getRealId() {
        return realId;
    }

    public void setRealId(int realId) {
        this.realId = realId;
    }

    public int getCountID() {
        return countID;
    }

    public void setCountID(int countID) {
        this.countID = countID;
    }

    /**
     * Recomputed from contentType on each call. setType takes the raw number, while getType
     * returns the enum.
     */
    public Type getType() {
        return Type.valueOf(contentType);
    }

    public int getContentType() {
        return contentType;
    }

    public void setType(int contentType) {
        this.contentType = contentType;
    }

    public int getFromFlag() {
        return fromFlag;
    }

    public void setFromFlag(int fromFlag) {
        this.fromFlag = fromFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public int getTopCount() {
        return topCount;
    }

    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isAllowComment() {
        return allowComment;
    }

    public void setAllowComment(boolean allowComment) {
        this.allowComment = allowComment;
    }

    public boolean isSpecialContent() {
        return specialContent;
    }

    public void setIsSpecialContent(boolean specialContent) {
        this.specialContent = specialContent;
    }

    public int getSelfChannelId() {
        return selfChannelId;
    }

    public void setSelfChannelId(int selfChannelId) {
        this.selfChannelId = selfChannelId;
    }

    public String getSelfChannelName() {
        return selfChannelName;
    }

    public void setSelfChannelName(String selfChannelName) {
        this.selfChannelName = selfChannelName;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setIsSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public TemplateStyle getTemplateStyle() {
        return templateStyle;
    }

    public void setTemplateStyle(TemplateStyle templateStyle) {
        this.templateStyle = templateStyle;
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setRelatedContents(List<Content> relatedContents) {
        this.relatedContents = relatedContents;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

    public String getRootJson() {
        return rootJson;
    }

    public void setRootJson(String rootJson) {
        this.rootJson = rootJson;
    }
}

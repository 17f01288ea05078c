/*
 * Turns server reply strings into the app's beans. Each public method takes the raw reply and
 * reaches data, data.list or data.content through the private helpers data and list. It then hands
 * the JSON objects to the builders content, column, ad and templateStyle, which recurse into
 * related contents and child columns. Many public methods catch JSONException and return null, -1,
 * false, 0, an empty list or a default instead. The rest declare the exception and leave it to the
 * caller. No state is kept between calls.
 */
package com.torvevo.wujiang.api;

import com.torvevo.wujiang.bean.Ad;
import com.torvevo.wujiang.bean.Column;
import com.torvevo.wujiang.bean.Comment;
import com.torvevo.wujiang.bean.Content;
import com.torvevo.wujiang.bean.Image;
import com.torvevo.wujiang.bean.Node;
import com.torvevo.wujiang.bean.Result;
import com.torvevo.wujiang.bean.Segment;
import com.torvevo.wujiang.bean.Weather;
import com.torvevo.wujiang.styletype.TemplateStyle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务器应答 {"suc":1,"msg":"","data":{...}}：列表在 data.list，详情在 data.content，积分在 data.points。
 * 字段名与 stubs/data.json 一致。
 */
public class JsonParser {

    /**
     * Parses the whole reply and returns its data object. getJSONObject throws JSONException when
     * data is absent or not an object, so every caller built on this fails on such a reply.
     */
    private static JSONObject data(String result) throws JSONException {
        return new JSONObject(result).getJSONObject("data");
    }

    /**
     * Requires data.list to be an array. A missing list throws rather than giving an empty list.
     */
    private static JSONArray list(String result) throws JSONException {
        return data(result).getJSONArray("list");
    }

    /**
     * isNull is true both for an absent key and for a JSON null, so either gives a Java null here,
     * where optString alone would give a string.
     */
    private static String str(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }

    public static JSONObject filterData(String result) throws JSONException {
        return data(result);
    }

    /**
     * Throws if suc is missing or not a number, while msg falls back to an empty string. Only suc
     * equal to 1 counts as success, so 0, 2 or any other value gives false.
     */
    public static Result getResult(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        return new Result(json.getInt("suc") == 1, json.optString("msg"));
    }

    /**
     * 1 绑定成功，0 验证码错误，2 用户不存在，其它（含无法解析）为失败。
     */
    public static int boundOrRemoveBoundOpenid(String result) {
        try {
            // getInt throws for a missing or non-numeric suc. That lands in the catch and returns
            // -1, which is outside 0, 1 and 2 and so falls into the failure case.
            return new JSONObject(result).getInt("suc");
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static boolean isSuccess(String result) {
        try {
            // A parse failure and any suc other than 1 both give false, so callers cannot tell
            // them apart.
            return new JSONObject(result).getInt("suc") == 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int addBallotData(String result) throws JSONException {
        // Returns suc unchanged and, unlike isSuccess, lets a parse failure reach the caller.
        return new JSONObject(result).getInt("suc");
    }

    /**
     * 本次获得的积分；null 或无法解析时为 0。
     */
    public static int getPoints(String result) {
        // The null check keeps null away from data(). A reply without points also gives 0, through
        // optInt's default.
        if (result == null) {
            return 0;
        }
        try {
            return data(result).optInt("points");
        } catch (JSONException e) {
            return 0;
        }
    }

    public static Content getImageTextContentById(String result) {
        return getContent(result);
    }

    public static Content getVideoContentById(String result) {
        return getContent(result);
    }

    /**
     * Both detail methods share this. A JSONException anywhere in the detail or its nested ads,
     * comments, related contents or segments discards the whole Content and returns null.
     */
    private static Content getContent(String result) {
        try {
            return content(data(result).getJSONObject("content"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 详情的模板样式，没有时为样式 0 的默认模板。
     */
    public static TemplateStyle getTemplateTheme(String result) {
        try {
            // getJSONObject makes a missing content throw, while optJSONObject lets a missing
            // templateStyle fall through to the default below.
            JSONObject style = data(result).getJSONObject("content").optJSONObject("templateStyle");
            if (style != null) {
                return templateStyle(style);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached both when no style is given and after an exception, so the method never returns
        // null.
        return new TemplateStyle();
    }

    public static List<Content> getContentList(String result) {
        try {
            // An empty list array gives an empty list, while a reply without data.list gives null,
            // so callers can tell "no items" from a failed reply.
            return contents(list(result));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Content> getHotContentList(String result) {
        return getContentList(result);
    }

    /**
     * 栏目首页的焦点内容 data.focusList，没有时为 null。
     */
    public static List<Content> getFocusList(String result) {
        try {
            // optJSONArray gives null when focusList is absent or not an array. Failures here
            // return null without printing a stack trace.
            JSONArray focus = data(result).optJSONArray("focusList");
            return focus == null ? null : contents(focus);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 没有内容时为 null（隐藏头部）。
     */
    public static List<Content> getFindRecommendList(String result) {
        List<Content> contents = getContentList(result);
        // Folds both the failure case and an empty list into null.
        return contents == null || contents.isEmpty() ? null : contents;
    }

    public static List<Content> getColumnHomePageData2(String result) throws JSONException {
        // Same parsing as getContentList, but the JSONException reaches the caller instead of
        // becoming null.
        return contents(list(result));
    }

    public static List<Column> getHomePageData(String result) {
        try {
            // Passing null as nodeCode keeps each column's own nodeCode from the reply.
            return columns(list(result), null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Column> listLocalColumn(String result) throws JSONException {
        return columns(list(result), null);
    }

    public static List<Column> listSubscribeColumn(String result, String nodeCode) throws JSONException {
        // Every column and child column gets the given nodeCode, replacing the reply's. For
        // example, nodeCode "a" with a child whose JSON says "b" stores "a" on both.
        return columns(list(result), nodeCode);
    }

    public static List<Column> listChannelByParentId(String result, String nodeCode) throws JSONException {
        return columns(list(result), nodeCode);
    }

    public static List<Column> serviceH5Column(String result) throws JSONException {
        return columns(list(result), null);
    }

    public static List<Node> listNode(String result) {
        try {
            // One element that is not an object ends the loop and discards the nodes gathered so
            // far, returning null.
            JSONArray array = list(result);
            List<Node> nodes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Node node = new Node();
                node.setName(str(json, "name"));
                node.setNodeCode(str(json, "nodeCode"));
                nodes.add(node);
            }
            return nodes;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<String> getHotWords(String result) {
        try {
            JSONArray array = list(result);
            List<String> words = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Any element that getString rejects makes the whole method return null, not a
                // partial list.
                words.add(array.getString(i));
            }
            return words;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 天气应答 data.days 中的逐日天气；没有数据时为空列表。
     */
    public static List<Weather> getWeatherDays(String result) {
        // Created before the try so that entries parsed before a failure are kept. For example, if
        // the third entry of days is not an object, the first two are returned.
        List<Weather> days = new ArrayList<>();
        try {
            JSONObject data = data(result);
            JSONArray array = data.getJSONArray("days");
            for (int i = 0; i < array.length(); i++) {
                // Each day is built by WeatherPaser.weather, whose string fields default to empty
                // strings.
                days.add(WeatherPaser.weather(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return days;
    }

    public static List<Image> getStartAd(String result) {
        try {
            JSONArray array = list(result);
            List<Image> images = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Image image = new Image();
                image.setImgUrl(str(json, "imgUrl"));
                // optInt gives 0 when durationMS is missing.
                image.setDurationMS(json.optInt("durationMS"));
                image.setLinkUrl(str(json, "linkUrl"));
                // The nested content is optional. When it is absent, the Image's content stays
                // null.
                JSONObject content = json.optJSONObject("content");
                if (content != null) {
                    image.setContent(content(content));
                }
                images.add(image);
            }
            return images;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws on the first element that is not an object, so callers get either the whole list or
     * an exception.
     */
    private static List<Content> contents(JSONArray array) throws JSONException {
        List<Content> contents = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            contents.add(content(array.getJSONObject(i)));
        }
        return contents;
    }

    /**
     * Builds one Content from an item object. Nested objects and arrays are read with opt methods,
     * so absent ones are skipped, but an element of the wrong type inside an array throws.
     */
    private static Content content(JSONObject json) throws JSONException {
        Content content = new Content();
        content.setId(json.optInt("id"));
        // contentId defaults to id and realId to contentId, so these two lines must stay in this
        // order. {"id":7} gives 7, 7, 7, and {"id":7,"contentId":9} gives 7, 9, 9.
        content.setContentId(json.optInt("contentId", content.getId()));
        content.setRealId(json.optInt("realId", content.getContentId()));
        content.setCountID(json.optInt("countID"));
        // The JSON key contentType is stored through setType, and getType later maps it to
        // Content.Type.
        content.setType(json.optInt("contentType"));
        content.setFromFlag(json.optInt("fromFlag"));
        content.setTitle(str(json, "title"));
        content.setSource(str(json, "source"));
        content.setPublishTime(str(json, "publishTime"));
        content.setSummary(str(json, "summary"));
        content.setUrl(str(json, "url"));
        content.setTopCount(json.optInt("topCount"));
        content.setCommentCount(json.optInt("commentCount"));
        content.setAllowComment(json.optBoolean("allowComment"));
        content.setSelfChannelId(json.optInt("selfChannelId"));
        content.setSelfChannelName(str(json, "selfChannelName"));
        content.setResourceUrl(str(json, "resourceUrl"));
        content.setIsSubscribe(json.optBoolean("isSubscribe"));
        JSONArray imgs = json.optJSONArray("imgUrls");
        if (imgs != null) {
            for (int i = 0; i < imgs.length(); i++) {
                // Appends to the list that Content creates itself, since Content has no setter for
                // imgUrls.
                content.getImgUrls().add(imgs.getString(i));
            }
        }
        JSONObject style = json.optJSONObject("templateStyle");
        // When templateStyle is absent, the Content keeps its default TemplateStyle instead of
        // null.
        if (style != null) {
            content.setTemplateStyle(templateStyle(style));
        }
        JSONObject ad = json.optJSONObject("ad");
        if (ad != null) {
            content.setAd(ad(ad));
        }
        JSONArray ads = json.optJSONArray("ads");
        if (ads != null) {
            List<Ad> list = new ArrayList<>();
            for (int i = 0; i < ads.length(); i++) {
                list.add(ad(ads.getJSONObject(i)));
            }
            content.setAds(list);
        }
        JSONArray comments = json.optJSONArray("comments");
        if (comments != null) {
            List<Comment> list = new ArrayList<>();
            for (int i = 0; i < comments.length(); i++) {
                // Only id and topCount are read for each comment. getCommentById later matches on
                // this id.
                JSONObject item = comments.getJSONObject(i);
                Comment comment = new Comment();
                comment.setId(str(item, "id"));
                comment.setTopCount(item.optInt("topCount"));
                list.add(comment);
            }
            content.setComments(list);
        }
        JSONArray related = json.optJSONArray("relatedContents");
        if (related != null) {
            // Recurses through contents, so related items get the same full parsing, including
            // their own related items.
            content.setRelatedContents(contents(related));
        }
        JSONArray segments = json.optJSONArray("segments");
        if (segments != null) {
            List<Segment> list = new ArrayList<>();
            for (int i = 0; i < segments.length(); i++) {
                JSONObject item = segments.getJSONObject(i);
                list.add(new Segment(str(item, "url")));
            }
            content.setSegments(list);
        }
        // Keeps the item's full JSON text, nested parts included, alongside the parsed fields.
        content.setRootJson(json.toString());
        return content;
    }

    /**
     * Reads only opt values, so it never throws. A missing id gives 0 and missing strings give
     * null.
     */
    private static Ad ad(JSONObject json) {
        Ad ad = new Ad();
        ad.setId(json.optInt("id"));
        ad.setTitle(str(json, "title"));
        ad.setLink(str(json, "link"));
        ad.setAdText(str(json, "adText"));
        return ad;
    }

    /**
     * Missing keys fall back to style 0 and false for both flags.
     */
    private static TemplateStyle templateStyle(JSONObject json) {
        return new TemplateStyle(json.optInt("style"), json.optBoolean("supportDescription"),
                json.optBoolean("supportRelatedVideo"));
    }

    private static List<Column> columns(JSONArray array, String nodeCode) throws JSONException {
        List<Column> columns = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            columns.add(column(array.getJSONObject(i), nodeCode));
        }
        return columns;
    }

    /**
     * nodeCode 不为 null 时写入每个栏目（含子栏目）。
     */
    private static Column column(JSONObject json, String nodeCode) throws JSONException {
        Column column = new Column();
        column.setId(json.optInt("id"));
        column.setName(str(json, "name"));
        column.setContentType(json.optInt("contentType"));
        // A non-null nodeCode argument wins over the item's own value.
        column.setNodeCode(nodeCode != null ? nodeCode : str(json, "nodeCode"));
        column.setSort(json.optInt("sort"));
        column.setIsDefaultSubscribe(json.optBoolean("isDefaultSubscribe"));
        column.setIsLocalDefault(json.optBoolean("isLocalDefault"));
        column.setLocalCity(str(json, "localCity"));
        column.setLocalCounty(str(json, "localCounty"));
        column.setExistSubcolumn(json.optBoolean("existSubcolumn"));
        column.setColumn_img(str(json, "column_img"));
        column.setH5Url(str(json, "h5Url"));
        column.setStyle(json.optInt("style"));
        JSONObject style = json.optJSONObject("templateStyle");
        if (style != null) {
            column.setTemplateStyle(templateStyle(style));
        }
        JSONArray children = json.optJSONArray("childColumns");
        if (children != null) {
            // Children receive the same nodeCode argument, so an override reaches every level,
            // while null lets each child keep its own.
            column.setChildColumns(columns(children, nodeCode));
        }
        JSONArray contents = json.optJSONArray("contents");
        if (contents != null) {
            // Columns without a contents array keep contents null rather than an empty list.
            column.setContents(contents(contents));
        }
        return column;
    }
}

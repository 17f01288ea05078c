/*
 * Builds the app's HTTP requests to its content server and sends them through xUtils, wrapping
 * each asynchronous reply. Most endpoint methods start from getReqParams or getReqParamsRS, which
 * pass the URL through address and set no retries and a 30 s connect timeout. They then add their
 * own fields plus optional node, member and paging fields from shared helpers, and hand the
 * request to get or post. Those two add deviceId and set the HTTP method before request wraps the
 * caller's callback in ProxyCallBack, whose constructor signs the finished field set with
 * AuthToken and appends authToken. Successful replies are logged, scanned for picIds (which can
 * trigger a follow-up updatePicReportData call), and then forwarded to the caller's callback if
 * one was given.
 */
package com.torvevo.wujiang.api;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.torvevo.wujiang.base.App;
import com.torvevo.wujiang.bean.Node;
import com.torvevo.wujiang.bean.Page;
import com.torvevo.wujiang.bean.ThirdPlatform.PlatformType;
import com.torvevo.wujiang.bean.User;
import com.torvevo.wujiang.common.ConfigKeep;
import com.torvevo.wujiang.listener.CallBack;
import com.torvevo.wujiang.ui.o2o.bean.PageOne;
import com.torvevo.wujiang.utils.DeviceUtils;
import com.torvevo.wujiang.utils.StrMd5;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * All members are static, so callers use the class without creating an instance; nested types
 * supply the request parameters, the signing and the callback wrapper.
 */
public class Api {

    /**
     * Default connect timeout applied by getReqParams and getReqParamsRS; the picture and video
     * upload methods raise it to 90000 and 120000 ms on their own params.
     */
    public static final int TIMEOUT = 30000; // milliseconds

    /**
     * Log tag shared by the i and e helpers, so every request's success and error lines can be
     * filtered under one name.
     */
    public static final String TAG = Api.class.getSimpleName();

    /**
     * Info-level log used by ProxyCallBack.onSuccess to print the request label and the full reply
     * text.
     */
    private static void i(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Error-level log used by ProxyCallBack.onError for the request label before the stack trace
     * is printed.
     */
    private static void e(String msg) {
        Log.e(TAG, msg);
    }

    // 服务器地址的唯一设置：系统属性 wujiang.server（如 http://127.0.0.1:8080）取代 app.example 主机，未设置时保持原地址
    public static String address(String url) {
        String server = System.getProperty("wujiang.server");
        // The pattern only matches at the start of the URL and makes the port optional, so the
        // ported client paths and the portless services.json URL both keep their paths and get the
        // new root. A URL on any other host, such as the third-party user-info one, does not match
        // and comes back unchanged. TextUtils.isEmpty treats an unset property (null) the same as
        // an empty one, leaving every URL as given.
        return TextUtils.isEmpty(server) ? url : url.replaceFirst("^https?://app\\.example(:\\d+)?", server);
    }

    /**
     * Looks for a picIds field in a reply that reads as a JSON object and, when it is non-empty,
     * reports it through updatePicReportData. Text that does not start with '{' (arrays, plain
     * text, null) is skipped. Any exception, such as a parse failure, is printed and swallowed, so
     * ProxyCallBack.onSuccess still goes on to deliver the reply to the caller.
     */
    private static void reportPics(String result) {
        try {
            if (!TextUtils.isEmpty(result) && result.startsWith("{")) {
                // The reply is first passed through JsonParser.filterData, and picIds is read from
                // the object that call returns rather than from the raw text.
                JSONObject json = JsonParser.filterData(result);
                String uuids = null;
                if (json.has("picIds")) {
                    uuids = json.getString("picIds");
                }
                if (!TextUtils.isEmpty(uuids)) {
                    updatePicReportData(uuids);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds deviceId to the query string and marks the request as GET before handing it on. The
     * method has to be set here because ProxyCallBack and AuthToken call isGetMethod to choose
     * which fields to sign. deviceId is added first so it is part of the signed set. The callback
     * may be null, and the returned Cancelable lets the caller abort.
     */
    public static Cancelable get(ReqParams params, CommonCallback<String> callback) {
        params.addQueryStringParameter("deviceId", DeviceUtils.getDeviceId(App.getInstance()));
        params.setMethod(HttpMethod.GET);
        return request(HttpMethod.GET, params, callback);
    }

    /**
     * POST counterpart of get: the method is set and deviceId goes into the body fields, which are
     * the ones AuthToken signs for a non-GET request.
     */
    public static Cancelable post(ReqParams params, CommonCallback<String> callback) {
        params.setMethod(HttpMethod.POST);
        params.addBodyParameter("deviceId", DeviceUtils.getDeviceId(App.getInstance()));
        return request(HttpMethod.POST, params, callback);
    }

    private static Cancelable request(HttpMethod method, ReqParams params, CommonCallback<String> callback) {
        // Java evaluates the ProxyCallBack argument before xUtils receives the request, so the
        // constructor has already appended authToken to params by the time it is sent.
        return x.http().request(method, params, new ProxyCallBack(callback, params));
    }

    /**
     * Blocking GET that bypasses ProxyCallBack, so no authToken, deviceId or logging is added. Any
     * Throwable is printed and null is returned, so a null result is the only sign of failure.
     */
    protected static String syncHttp(RequestParams params) {
        String result = null;
        try {
            result = x.http().getSync(params, String.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The URL is the client API path plus the endpoint name; for example "listNode" becomes the
     * amc/client/listNode path, which the ReqParams constructor then passes through address. With
     * the retry count at 0, a failed request is reported once through onError and is not resent.
     */
    private static ReqParams getReqParams(String method) {
        ReqParams params = new ReqParams("http://app.example:8080/amc/client/" + method);
        params.setMaxRetryCount(0);
        params.setConnectTimeout(TIMEOUT);
        params.setEnableAuthToken(true);
        return params;
    }

    /**
     * Same setup as getReqParams but on the rs/client path; in this class only
     * listRecommendContent uses it.
     */
    private static ReqParams getReqParamsRS(String method) {
        ReqParams params = new ReqParams("http://app.example:8080/rs/client/" + method);
        params.setMaxRetryCount(0);
        params.setConnectTimeout(TIMEOUT);
        params.setEnableAuthToken(true);
        return params;
    }

    public static Cancelable getStartAdForUnion(String unionId, CommonCallback<String> callback) {
        // Uses the same getStartAd endpoint as getStartAdForNode, keyed by unionId instead of a
        // node code, and keeps the default cookie and caching behaviour.
        ReqParams params = getReqParams("getStartAd");
        params.addQueryStringParameter("unionId", unionId);
        return get(params, callback);
    }

    public static Cancelable getStartAdForNode(String nodeCode, CommonCallback<String> callback) {
        ReqParams params = getReqParams("getStartAd");
        params.addQueryStringParameter("code", nodeCode);
        // 启动图请求不缓存
        params.setUseCookie(false);
        // A new random UUID as If-None-Match will not match any stored entity tag, so the server
        // has no grounds to answer 304 with an old body. Together with the disabled cookies, this
        // is what keeps the startup ad request from being served stale.
        params.addHeader("If-None-Match", UUID.randomUUID().toString());
        return get(params, callback);
    }

    public static Cancelable getHomePageData(String nodeCode, CommonCallback<String> callback) {
        // nodeCode comes from the argument here rather than from ConfigKeep through setNodeCode,
        // and every call sends publishFlag=1.
        ReqParams params = getReqParams("getHomePageData");
        params.addQueryStringParameter("nodeCode", nodeCode);
        params.addQueryStringParameter("publishFlag", 1);
        return get(params, callback);
    }

    public static Cancelable listRecommendContent(Page page, CommonCallback<String> callback) {
        // nodeCode and userId are added only when a node is configured and a user is logged in,
        // while page must be non-null because setPageParams reads it directly.
        ReqParams params = getReqParamsRS("listRecommendContent");
        setNodeCode(params);
        setUserId(params);
        setPageParams(params, page);
        return get(params, callback);
    }


    public static Cancelable listNode(int unionId, final Callback.CacheCallback<String> callback) {
        ReqParams params = getReqParams("listNode");
        // unionId is sent only when positive; 0 or a negative value leaves the field out entirely
        // instead of sending it.
        if (unionId > 0) {
            params.addQueryStringParameter("unionId", unionId);
        }
        return get(params, callback);
    }

    public static Cancelable listSubscribeColumn(String nodeCode, String contentType, CommonCallback<String> callback) {
        ReqParams params = getReqParams("listSubscribeColumn");
        params.addQueryStringParameter("nodeCode", nodeCode);
        params.addQueryStringParameter("contentType", contentType);
        return get(params, callback);
    }

    // 根据父栏目ID查询子栏目list
    public static void listChannelByParentId(int parentId, CommonCallback<String> callBack) {
        // Returns void, so the Cancelable from get is dropped and the caller has no handle to
        // cancel this request; several other void endpoints below behave the same way.
        ReqParams params = getReqParams("listChannelByParentId");
        params.addQueryStringParameter("parentId", parentId);
        get(params, callBack);
    }

    public static void getChildrenByParentId(int parentId, CommonCallback<String> callBack) {
        // Same parentId-only request shape as listChannelByParentId but on the
        // getChildrenByParentId endpoint.
        ReqParams params = getReqParams("getChildrenByParentId");
        params.addQueryStringParameter("parentId", parentId);
        get(params, callBack);
    }

    // 根据参数查询有关内容list
    public static void searchContent(String word, PageOne page, CommonCallback<String> callBack) throws Throwable {
        // Paging comes from a PageOne object through setPageOneParams rather than from Page, and
        // nodeCode is added only when ConfigKeep has a node.
        ReqParams params = getReqParams("searchContent");
        params.addQueryStringParameter("word", word);
        setNodeCode(params);
        setPageOneParams(params, page);
        get(params, callBack);
    }

    // 查询热搜词list
    public static void listHotSearchWord(Page page, CommonCallback<String> callBack) throws Throwable {
        // Sends nodeCode when configured plus pageNo and pageSize from page; no search word is
        // involved.
        ReqParams params = getReqParams("listHotSearchWord");
        setNodeCode(params);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 获取栏目首页数据
    public static void getColumnHomePageData(int column, Page page, CommonCallback<String> callBack) {
        // Every call sends the fixed values publishFlag=1 and focusNo=5 alongside the column id
        // and the page fields.
        ReqParams params = getReqParams("getColumnHomePageData");
        params.addQueryStringParameter("column", column);
        params.addQueryStringParameter("publishFlag", 1);
        params.addQueryStringParameter("focusNo", 5);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 查询图文详细内容
    public static void getImageTextContentById(int contentId, int cId, int fromFlag, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("getImageTextContentById");
        params.addQueryStringParameter("contentId", contentId);
        params.addQueryStringParameter("fromFlag", fromFlag);
        // cId is sent only for fromFlag 1 with a non-zero cId; for example, fromFlag 1 with cId 0
        // and fromFlag 0 with cId 7 both leave it out.
        if (fromFlag == 1 && cId != 0) {
            params.addQueryStringParameter("cId", cId);
        }
        // memberId is attached only for a logged-in user, so a logged-out reader still gets the
        // content request sent.
        setUserInfoId(params);
        get(params, callBack);
    }


    // 根据ID查询视频内容
    public static void getVideoContentById(int contentId, int cId, boolean isSpecialContent, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("getVideoContentById");
        params.addQueryStringParameter("contentId", contentId);
        // fromFlag is derived from the boolean, with true sending 1 and false sending 0, which
        // matches the int flag the image-text and atlas calls take directly.
        params.addQueryStringParameter("fromFlag", isSpecialContent ? 1 : 0);
        if (isSpecialContent && cId != 0) {
            params.addQueryStringParameter("cId", cId);
        }
        setUserInfoId(params);
        get(params, callBack);
    }

    // 查询组图详细内容
    public static void getAtlasContentById(int contentId, int cId, int fromFlag, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("getAtlasContentById");
        params.addQueryStringParameter("contentId", contentId);
        params.addQueryStringParameter("fromFlag", fromFlag);
        // Same cId rule as the image-text call: the id goes out only with fromFlag 1 and a
        // non-zero value.
        if (fromFlag == 1 && cId != 0) {
            params.addQueryStringParameter("cId", cId);
        }
        setUserInfoId(params);
        get(params, callBack);
    }

    // 根据专题内容ID查询具体内容相关信息
    public static void getSpecialContentById(int specialId, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("getSpecialContentById");
        // The special id is sent under the contentId key, the same key the plain content lookups
        // use.
        params.addQueryStringParameter("contentId", specialId);
        setUserInfoId(params);
        get(params, callBack);
    }

    // 先播广告内容
    public static void getPlAdInfo(int adId, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("getPlAdInfo");
        // Sends the ad id plus memberId only when a user is logged in.
        params.addQueryStringParameter("adId", adId);
        setUserInfoId(params);
        get(params, callBack);
    }

    // 根据ID获取外链内容信息
    public static void getOuterLinkById(int contentId, int fromFlag, int cId,
                                        CommonCallback<String> callBack) {
        ReqParams params = getReqParams("getOuterLinkById");
        params.addQueryStringParameter("contentId", contentId);
        params.addQueryStringParameter("fromFlag", fromFlag);
        // Unlike the image-text and atlas calls, cId is sent whenever fromFlag is 1, including a
        // cId of 0.
        if (fromFlag == 1) {
            params.addQueryStringParameter("cId", cId);
        }
        params.addQueryStringParameter("site", "app");
        setUserInfoId(params);
        get(params, callBack);
    }

    // 根据内容ID、评论类型来获得相应评论列表
    public static void listCommentByContentIdAndType(int contentId, int type, Page page, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("listCommentByContentIdAndType");
        // Parameters match newListCommentByContentIdAndType; the two differ only in the endpoint
        // name.
        params.addQueryStringParameter("contentId", contentId);
        params.addQueryStringParameter("type", type);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 根据内容ID、评论类型来获得相应评论列表
    public static void newListCommentByContentIdAndType(int contentId, int type, Page page, CommonCallback<String> callBack) {
        // Same contentId, type and paging fields as listCommentByContentIdAndType, sent to the
        // newer endpoint.
        ReqParams params = getReqParams("newListCommentByContentIdAndType");
        params.addQueryStringParameter("contentId", contentId);
        params.addQueryStringParameter("type", type);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 获取投票列表
    public static void listBallot(Page page, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("listBallot");
        setPageParams(params, page);
        // Paging is added before nodeCode here, which does not affect the token because AuthToken
        // sorts fields by key.
        setNodeCode(params);
        get(params, callBack);
    }

    // 投票具体详情
    public static void ballotDetailed(int id, int cId, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("ballotDetailed");
        params.addQueryStringParameter("id", id);
        // cId is added only when non-zero; memberId follows only for a logged-in user.
        if (cId != 0) {
            params.addQueryStringParameter("cId", cId);
        }
        setUserInfoId(params);
        get(params, callBack);
    }

    // 提交投票数据
    public static void addBallotData(int memberId, String voteId, String votes, CommonCallback<String> callBack) {
        // memberId comes from the argument rather than from User, and voteId and votes are sent
        // under the ballotId and itemIds keys.
        ReqParams params = getReqParams("addBallotData");
        params.addQueryStringParameter("memberId", memberId);
        params.addQueryStringParameter("ballotId", voteId);
        params.addQueryStringParameter("itemIds", votes);
        params.setEnableDES(true);
        get(params, callBack);
    }

    // 评论 顶功能
    public static void addTopDataComment(String commentId, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("addTopDataComment");
        // The comment id is passed as given text under commentId, with no member or node fields.
        params.addQueryStringParameter("commentId", commentId);
        get(params, callBack);
    }

    //直播页顶功能
    public static void topGuestSpeech(String speechId, CommonCallback<String> callBack) {
        // Overloaded with topGuestSpeech(int), which hits the same endpoint; this version sends
        // the speech id as supplied text.
        ReqParams params = getReqParams("topGuestSpeech");
        params.addQueryStringParameter("speechId", speechId);
        get(params, callBack);
    }

    // 添加评论
    public static void addCommentData(int contentType, int contentId, int cId, String content,
                                      String contentTitle, String contentKeyword, String contentCode,
                                      CommonCallback<String> callBack) throws Throwable {
        // The comment fields go into the body, while cId, memberId and nodeCode go into the query
        // string, and the request is sent through get. AuthToken therefore builds the token from
        // the query fields plus deviceId only.
        ReqParams params = getReqParams("addCommentData");
        params.addBodyParameter("contentType", contentType);
        params.addBodyParameter("contentId", contentId);
        params.addBodyParameter("comment", content);
        params.addBodyParameter("contentTitle", contentTitle);
        params.addBodyParameter("contentKeyword", contentKeyword);
        params.addBodyParameter("contentCode", contentCode);
        if (cId != 0) {
            params.addQueryStringParameter("cId", cId);
        }
        // setUserInfo adds memberId without checking login, unlike the content lookups that use
        // setUserInfoId.
        setUserInfo(params);
        setNodeCode(params);
        get(params, callBack);
    }

    /**
     * Extended form of the comment call that also carries picture ids, a reply parent, a type, the
     * timbre argument under audioStreamId, a guest speech id and location. It uses the same
     * body/query split and sends the request through get, just like the shorter overload.
     */
    public static void addCommentData(int contentType, int contentId, int cId, String content, String contentTitle, String contentKeyword, String contentCode,
                                      String uuids, String parentId, int type, int guestSpeechId, int timbre, String position,
                                      String longitudeLatitude, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("addCommentData");
        params.addBodyParameter("contentType", contentType);
        params.addBodyParameter("contentId", contentId);
        params.addBodyParameter("comment", content);
        params.addBodyParameter("contentTitle", contentTitle);
        params.addBodyParameter("contentKeyword", contentKeyword);
        params.addBodyParameter("contentCode", contentCode);
        params.addBodyParameter("pictureIds", uuids);
        params.addBodyParameter("parentId", parentId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("audioStreamId", timbre);
        // Empty or null position and longitudeLatitude are replaced with empty strings so both
        // keys are always present in the body.
        params.addBodyParameter("position", TextUtils.isEmpty(position) ? "" : position);
        params.addBodyParameter("longitudeLatitude", TextUtils.isEmpty(longitudeLatitude) ? "" : longitudeLatitude);
        params.addBodyParameter("guestSpeechId", guestSpeechId);

        if (cId != 0) {
            params.addQueryStringParameter("cId", cId);
        }
        setUserInfo(params);
        setNodeCode(params);
        get(params, callBack);
    }

    // 添加顶功能
    public static void addTopDataByContent(int contentType, int contentId, CommonCallback<String> callBack) {
        // Content type and id go in the query string; no member field is added, so the request
        // carries only these, deviceId and the token.
        ReqParams params = getReqParams("addTopDataByContent");
        params.addQueryStringParameter("contentType", contentType);
        params.addQueryStringParameter("contentId", contentId);
        get(params, callBack);
    }

    /**
     * Reads the current node from ConfigKeep; with no node, nodeCode is left out rather than sent
     * empty. Calls that take a node code as an argument set the key themselves instead.
     */
    protected static void setNodeCode(ReqParams params) {
        Node node = ConfigKeep.getNode();
        if (node != null) {
            params.addQueryStringParameter("nodeCode", node.getNodeCode());
        }
    }

    /**
     * Adds memberId unconditionally from User.getInstance(), with no null or login check, unlike
     * setUserInfoId and setUserId.
     */
    protected static void setUserInfo(ReqParams params) {
        params.addQueryStringParameter("memberId", User.getInstance().getUserId());
    }

    /**
     * Uses the same login check as setUserInfoId but sends the id under the userId key; the
     * recommendation and self-media calls use this one.
     */
    protected static void setUserId(ReqParams params) {
        User user = User.getInstance();
        if (user != null && user.isLogined()) {
            params.addQueryStringParameter("userId", user.getUserId());
        }
    }

    // 新增需要登陆后才能使用的接口时调用该方法
    protected static void setUserInfoId(ReqParams params) {
        // A missing or logged-out user simply leaves memberId off, so the request still goes out
        // without it.
        User user = User.getInstance();
        if (user != null && user.isLogined()) {
            params.addQueryStringParameter("memberId", user.getUserId());
        }
    }

    /**
     * page must be non-null; the page number and size are read from getPageNo and getPageSize and
     * sent as pageNo and pageSize.
     */
    private static void setPageParams(ReqParams params, Page page) {
        params.addQueryStringParameter("pageNo", page.getPageNo());
        params.addQueryStringParameter("pageSize", page.getPageSize());
    }

    /**
     * Same two keys as setPageParams, read from a PageOne instead of a Page.
     */
    private static void setPageOneParams(ReqParams params, PageOne page) {
        params.addQueryStringParameter("pageNo", page.getPageNo());
        params.addQueryStringParameter("pageSize", page.getPageSize());
    }

    // 获取直播间
    public static void listLiveroom(int publishType, Page page, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("listLiveroom");
        // The publishType argument is sent under the publishFlag key.
        params.addQueryStringParameter("publishFlag", publishType);
        setNodeCode(params);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 根据标签类型查询直播间列表数据
    public static void listLiveroomsByTags(int publishType, Page page, String tag_Id, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("listLiveroomsByTags");
        params.addQueryStringParameter("publishFlag", publishType);
        // The tag id string is sent under the tags key, next to the same publishFlag, node and
        // paging fields as listLiveroom.
        params.addQueryStringParameter("tags", tag_Id);
        setNodeCode(params);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 获取直播间标签
    public static void listLiveroomTags(CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("listLiveroomTags");
        // Only nodeCode is sent, and only when a node is configured.
        setNodeCode(params);
        get(params, callBack);
    }

    // 查询嘉宾信息
    public static void getGuestInfoByGuestid(int guestId, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("getGuestInfoByGuestid");
        // A single guestId field; no member or node information is attached.
        params.addQueryStringParameter("guestId", guestId);
        get(params, callBack);
    }

    // 根据直播间ID查询嘉宾发言列表
    public static void listGuestReviewByLiveroomid(int liveRoomId, Page page, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("listGuestReviewByLiveroomid");
        // The key here is all lowercase (liveroomid), unlike the liveroomId key used by
        // getLiveroomInfo and the reward calls.
        params.addQueryStringParameter("liveroomid", liveRoomId);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 根据直播室ID查询直播间内容
    public static void getLiveroomInfo(int liveRoomId, int cId, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("getLiveroomInfo");
        params.addQueryStringParameter("liveroomId", liveRoomId);
        // cId is added only when non-zero, and memberId is added only for a logged-in user.
        if (cId != 0) {
            params.addQueryStringParameter("cId", cId);
        }
        setUserInfoId(params);

        get(params, callBack);
    }

    // 查询进行中的大转盘列表
    public static void listDrawRaffle(Page page, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("listDrawRaffle");
        // nodeCode when configured, plus paging; no member filter is applied.
        setNodeCode(params);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 查询中奖记录列表
    public static void listAwardLogsByMemberId(int memberId, Page page, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("listAwardLogsByMemberId");
        // memberId comes from the argument, not from the logged-in User.
        params.addQueryStringParameter("memberId", memberId);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 判断用户是否可以抽奖
    public static void getDrawRaffleTimes(int drawRaffleId, int memberId, int freeFlag, CommonCallback<String> callBack) throws Throwable {
        // All three values come from the caller; freeFlag is passed through unchanged.
        ReqParams params = getReqParams("getDrawRaffleTimes");
        params.addQueryStringParameter("drawRaffleId", drawRaffleId);
        params.addQueryStringParameter("memberId", memberId);
        params.addQueryStringParameter("freeFlag", freeFlag);
        get(params, callBack);
    }

    // 用户抽奖
    public static void doDrawRaffle(int surPlusTimes, int drawRaffleId, int memberId, int freeFlag, CommonCallback<String> callBack) throws Throwable {
        // The surPlusTimes argument is sent under the surplusTimes key along with the raffle,
        // member and free-flag fields.
        ReqParams params = getReqParams("doDrawRaffle");
        params.addQueryStringParameter("drawRaffleId", drawRaffleId);
        params.addQueryStringParameter("memberId", memberId);
        params.addQueryStringParameter("surplusTimes", surPlusTimes);
        params.addQueryStringParameter("freeFlag", freeFlag);
        get(params, callBack);
    }

    // 根据ID获取一条大转盘信息
    public static void findOneDrawRaffleById(int drawRaffleId, int cId, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("findOneDrawRaffleById");
        // The raffle id goes under the id key; cId is sent only when non-zero.
        params.addQueryStringParameter("id", drawRaffleId);
        if (cId != 0) {
            params.addQueryStringParameter("cId", cId);
        }
        setUserInfoId(params);
        get(params, callBack);
    }

    // 根据大转盘ID查询奖品列表
    public static void listAwardByDrawRaffleId(int drawRaffleId, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("listAwardByDrawRaffleId");
        // A single drawRaffleId field.
        params.addQueryStringParameter("drawRaffleId", drawRaffleId);
        get(params, callBack);
    }

    // 获取我的会员积分详情列表数据
    public static void getIntegralData(int userId, Page page, CommonCallback<String> callBack) throws Throwable {
        // Uses the scoreDetails endpoint with the given member id and page fields.
        ReqParams params = getReqParams("scoreDetails");
        params.addQueryStringParameter("memberId", userId);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 获取用户某月签到信息
    public static void getUserBookinData(int userId, String month, CommonCallback<String> callBack) throws Throwable {
        // Same getSigntime request as getUserBookinInfo, but this version returns void and cannot
        // be cancelled.
        ReqParams params = getReqParams("getSigntime");
        params.addQueryStringParameter("memberId", userId);
        params.addQueryStringParameter("month", month);
        get(params, callBack);
    }

    // 获取活动列表数据
    public static void getHuodongData(String nodeCode, Page page, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("listActivity");
        params.addQueryStringParameter("nodeCode", nodeCode);
        // The page number is read from page.getCurrentPage() rather than getPageNo(), which
        // setPageParams uses, and nodeCode comes from the argument.
        params.addQueryStringParameter("pageNo", page.getCurrentPage());
        params.addQueryStringParameter("pageSize", page.getPageSize());
        get(params, callBack);
    }

    // 获取用户的活动列表数据
    public static void getHuodongDataByMemberId(String userId, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("listActivitiesByMemberId");
        params.addQueryStringParameter("memberId", userId);
        get(params, callBack);
    }

    // 获取用户参与活动记录
    public static void getUserWorkByMemberId(String userId, int type, Page page, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("listApplyFormByMemberId");
        // The type argument is sent as sortType, and paging is written inline with the same keys
        // setPageParams uses.
        params.addQueryStringParameter("memberId", userId);
        params.addQueryStringParameter("sortType", type);
        params.addQueryStringParameter("pageNo", page.getPageNo());
        params.addQueryStringParameter("pageSize", page.getPageSize());
        get(params, callBack);
    }

    // 获取活动详情数据
    public static void getHuodongDetailData(int id, int cId, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("getActivityById");
        params.addQueryStringParameter("activityId", id);
        // memberId is added before cId here; since AuthToken sorts keys, this order does not
        // change the token.
        setUserInfoId(params);
        if (cId != 0) {
            params.addQueryStringParameter("cId", cId);
        }
        get(params, callBack);
    }

    // 获取用户是否报名
    public static void getUserApplyStatus(int activityId, int userId, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("getApplyStatus");
        // Both ids come from the caller; no login check is made.
        params.addQueryStringParameter("activityId", activityId);
        params.addQueryStringParameter("memberId", userId);
        get(params, callBack);
    }

    public static void getApplyStatusByActivityIdAndPhone(int activityId, String phone, CommonCallback<String> callBack) {
        // Looks up apply status by phone number instead of member id.
        ReqParams params = getReqParams("getApplyStatusByActivityIdAndPhone");
        params.addQueryStringParameter("activityId", activityId);
        params.addQueryStringParameter("phone", phone);
        get(params, callBack);
    }

    // 获取报名信息
    public static void getApplyMemberModelByActivityId(int activityId, CommonCallback<String> callBack) {
        // A single activityId field.
        ReqParams params = getReqParams("getApplyMemberModelByActivityId");
        params.addQueryStringParameter("activityId", activityId);
        get(params, callBack);
    }

    // 获取报名主体字段
    public static void getApplyFormModelByActivityId(int activityId, CommonCallback<String> callBack) {
        // A single activityId field, sent to the form-model endpoint.
        ReqParams params = getReqParams("getApplyFormModelByActivityId");
        params.addQueryStringParameter("activityId", activityId);
        get(params, callBack);
    }

    // 根据活动id，type值，pageNO查询作品列表
    public static void getHuodongJoinListData(String userId, int activityId, int type, int pageNO, int pageSize, CommonCallback<String> callBack) {
        // Paging is given as two ints instead of a Page, and the member id string is added last
        // under memberId.
        ReqParams params = getReqParams("listApplyFormByActivityId");
        params.addQueryStringParameter("activityId", activityId);
        params.addQueryStringParameter("sortType", type);
        params.addQueryStringParameter("pageNo", pageNO);
        params.addQueryStringParameter("pageSize", pageSize);
        params.addQueryStringParameter("memberId", userId);
        get(params, callBack);
    }

    // 用户报名数据
    public static void sendHuodongSignupData(int id, String names, String phone, String yzm, String juti, String user_id, String signUpKey, CommonCallback<String> callBack) {
        // Sent as a POST, so every field is in the body. The id is turned into text with id + "",
        // yzm is sent as validCode and juti as email.
        ReqParams params = getReqParams("addApplyMember");
        params.addBodyParameter("activityId", id + "");
        params.addBodyParameter("name", names);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("validCode", yzm);
        params.addBodyParameter("email", juti);
        params.addBodyParameter("memberId", user_id);
        params.addBodyParameter("valueList", signUpKey);
        post(params, callBack);
    }

    // 用户提交报名数据
    public static Cancelable sendToJoinDataPost(String memberId, String activityId, String title,
                                                String fileUrl, String signUpKey, CommonCallback<String> callback) {
        // profile is sent only when fileUrl is non-empty; all other fields are always sent in the
        // body.
        ReqParams params = getReqParams("addApplyForm");
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("activityId", activityId);
        params.addBodyParameter("title", title);
        if (!TextUtils.isEmpty(fileUrl)) {
            params.addBodyParameter("profile", fileUrl);
        }
        params.addBodyParameter("valueList", signUpKey);
        return post(params, callback);
    }

    // 获取作品详情信息
    public static Cancelable getApplyFormDetail(int id, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("getApplyFormDetail");
        // The id is turned into text before being added under applyFormId.
        params.addQueryStringParameter("applyFormId", id + "");
        return get(params, callBack);
    }

    // 为作品点赞
    public static Cancelable topApplyForm(int applyId, int userId, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("topApplyForm");
        // Both ids are turned into text with + "" before being added.
        params.addQueryStringParameter("applyFormId", applyId + "");
        params.addQueryStringParameter("memberId", userId + "");
        return get(params, callBack);
    }

    // 传递用户昵称
    protected static void setUserNickName(ReqParams params) {
        // Adds commentUserNick from User without checking login, unlike setMemberIdAndNickname,
        // which checks.
        params.addQueryStringParameter("commentUserNick", User.getInstance().getUsername());
    }

    //用户登陆
    public static void memberLogin(String name, String passWord, CommonCallback<String> callBack) {
        // Mobile number and password are sent as query fields through get and so are part of the
        // field set that AuthToken signs.
        ReqParams params = getReqParams("memberLogin");
        params.addQueryStringParameter("mobilephone", name);
        params.addQueryStringParameter("password", passWord);
        setNodeCode(params);
        get(params, callBack);
    }

    // 第三方登录
    public static Cancelable thirdPlatformLogin(String id, String name,
                                                String image, int gender,
                                                String nodeCode, PlatformType type,
                                                CommonCallback<String> callback) {
        // POST with every field in the body; type must be non-null because type.value() supplies
        // platformFlag.
        ReqParams params = getReqParams("thirdPlatformLogin");
        params.addBodyParameter("openid", id);
        params.addBodyParameter("nickname", name);
        params.addBodyParameter("headerimg", image);
        params.addBodyParameter("gender", gender);
        params.addBodyParameter("nodeCode", nodeCode);
        params.addBodyParameter("platformFlag", type.value());
        return post(params, callback);
    }

    // 绑定或修改第三方登录手机号码
    public static Cancelable boundMobilephone(String phoneNum, String id, String nodeCode,
                                              boolean isRegister, String verifyCode, String password,
                                              int type, CommonCallback<String> callback) {
        ReqParams params = getReqParams("boundMobilephone");
        params.addBodyParameter("mobilephone", phoneNum);
        params.addBodyParameter("openid", id);
        params.addBodyParameter("nodeCode", nodeCode);
        // isRegister becomes existOrNot 1 or 0, and password is sent only when non-empty.
        params.addBodyParameter("existOrNot", isRegister ? 1 : 0);
        params.addBodyParameter("authCode", verifyCode);
        params.addBodyParameter("platformFlag", type);
        if (!TextUtils.isEmpty(password)) {
            params.addBodyParameter("password", password);
        }
        return post(params, callback);
    }

    // 第三方登录绑定Openid或者取消绑定
    public static Cancelable boundOrRemoveBoundOpenid(int memberId, String id, String name,
                                                      int type, int boundType, CommonCallback<String> callback) {
        // boundType is passed through unchanged and, along with platformFlag, chooses the bind or
        // unbind request on the server side.
        ReqParams params = getReqParams("boundOrRemoveBoundOpenid");
        params.addBodyParameter("memberId", memberId);
        params.addBodyParameter("openid", id);
        params.addBodyParameter("nickName", name);
        params.addBodyParameter("platformFlag", type);
        params.addBodyParameter("boundType", boundType);
        return post(params, callback);
    }

    // 改变已绑定的手机号码
    public static Cancelable updateMobilephone(int userId, String phoneNum, String verifyCode,
                                               CommonCallback<String> callback) {
        // POST with member id, new number and auth code in the body.
        ReqParams params = getReqParams("updateMobilephone");
        params.addBodyParameter("memberId", userId);
        params.addBodyParameter("mobilephone", phoneNum);
        params.addBodyParameter("authCode", verifyCode);
        return post(params, callback);
    }

    //用户注册
    public static void memberRegister(String user, String pass, String nodeCode, String yzm, String intro,
                                      CommonCallback<String> callBack) {
        ReqParams params = getReqParams("memberRegister");
        params.addQueryStringParameter("mobilePhone", user);
        params.addQueryStringParameter("password", pass);
        params.addQueryStringParameter("authCode", yzm);
        params.addQueryStringParameter("nodeCode", nodeCode);
        // The invitation code is sent only when intro is non-empty.
        if (!TextUtils.isEmpty(intro)) {
            params.addQueryStringParameter("inviterInvitationCode", intro);
        }
        params.setEnableDES(true);
        get(params, callBack);
    }

    //获取验证码
    public static void getAuthCode(String user, String nodeCode, CommonCallback<String> callBack) {
        // Sends the phone number and node code in the query string.
        ReqParams params = getReqParams("getAuthCode");
        params.addQueryStringParameter("mobilephone", user);
        params.addQueryStringParameter("nodeCode", nodeCode);
        params.setEnableDES(true);
        get(params, callBack);
    }


    //用户修改密码
    public static void userModifyPwd(String phoneNumber, String passWord, String yzm,
                                     CommonCallback<String> callBack) {
        // The new password goes under newPassword, and nodeCode is added from ConfigKeep when set.
        ReqParams params = getReqParams("updatePassword");
        params.addQueryStringParameter("mobilePhone", phoneNumber);
        params.addQueryStringParameter("newPassword", passWord);
        params.addQueryStringParameter("authCode", yzm);
        setNodeCode(params);
        get(params, callBack);
    }

    // 上传用户头像
    public static Cancelable uploadUserPhoto(File file, String entprCode, String userId,
                                             CommonCallback<String> callBack) {
        // Multipart POST carrying the file plus the enterprise code and member id as body fields.
        ReqParams params = getReqParams("uploadMemberPhoto");
        params.addBodyParameter("file", file);
        params.addBodyParameter("enterpriseCode", entprCode);
        params.addBodyParameter("memberId", userId);
        params.setMultipart(true);// 有上传文件时使用multipart表单, 否则上传原始文件流.
        params.setEnableAuthToken(false);
        return post(params, callBack);
    }

    //获取用户保存地址
    public static Cancelable getUserAddresses(String memberId, CommonCallback<String> callback) {
        // A single memberId field.
        ReqParams params = getReqParams("listAddress");
        params.addQueryStringParameter("memberId", memberId);
        return get(params, callback);
    }


    //添加用户地址
    public static Cancelable addUserAddress(String memberId, String name, String phone_number,
                                            String provinceId, String cityId, String districtId,
                                            String address_detail, CommonCallback<String> callback) {
        ReqParams params = getReqParams("addAddress");
        params.addQueryStringParameter("memberId", memberId);
        // name is sent under nice and districtId under county; every field is added even when
        // empty.
        params.addQueryStringParameter("nice", name);
        params.addQueryStringParameter("phone", phone_number);
        params.addQueryStringParameter("province", provinceId);
        params.addQueryStringParameter("city", cityId);
        params.addQueryStringParameter("county", districtId);
        params.addQueryStringParameter("address", address_detail);
        return get(params, callback);
    }

    //修改用户地址
    public static Cancelable editUserAddress(String memberId, String address_id, String name,
                                             String phone_number, String provinceId, String cityId,
                                             String districtId, String address_detail,
                                             CommonCallback<String> callback) {
        // Same field names as addUserAddress, plus addressId to pick the entry being changed.
        ReqParams params = getReqParams("updateAddress");
        params.addQueryStringParameter("memberId", memberId);
        params.addQueryStringParameter("addressId", address_id);
        params.addQueryStringParameter("nice", name);
        params.addQueryStringParameter("phone", phone_number);
        params.addQueryStringParameter("province", provinceId);
        params.addQueryStringParameter("city", cityId);
        params.addQueryStringParameter("county", districtId);
        params.addQueryStringParameter("address", address_detail);
        return get(params, callback);
    }

    //删除用户地址
    public static Cancelable deleteUserAddress(String address_id, CommonCallback<String> callback) {
        // A single addressId field.
        ReqParams params = getReqParams("deleteAddress");
        params.addQueryStringParameter("addressId", address_id);
        return get(params, callback);
    }

    //设置默认地址
    public static Cancelable setupDefaultAddress(String isDefault, String addressId, CommonCallback<String> callback) {
        ReqParams params = getReqParams("updateDefaultAddress");
        // isDefault is sent under status and passed through unchanged.
        params.addQueryStringParameter("status", isDefault);
        params.addQueryStringParameter("addressId", addressId);
        return get(params, callback);
    }


    //完善用户注册信息
    public static Cancelable completeUserInfo(String userId, String userName, String password,
                                              String niceName, String sex, String userPhoto,
                                              String mail, String provinceId, String cityId,
                                              String districtId, CommonCallback<String> callback) {
        // niceName is sent as nickName and userPhoto as resourceId, and nodeCode is added from
        // ConfigKeep when set.
        ReqParams params = getReqParams("updateRegister");
        params.addQueryStringParameter("memberId", userId);
        params.addQueryStringParameter("mobilephone", userName);
        params.addQueryStringParameter("password", password);
        params.addQueryStringParameter("nickName", niceName);
        params.addQueryStringParameter("sex", sex);
        params.addQueryStringParameter("resourceId", userPhoto);
        params.addQueryStringParameter("email", mail);
        params.addQueryStringParameter("province", provinceId);
        params.addQueryStringParameter("city", cityId);
        params.addQueryStringParameter("county", districtId);
        setNodeCode(params);
        return get(params, callback);
    }


    //绑定手机号码
    public static Cancelable bindUserPhone(String mobilePhone, String yzm,
                                           CommonCallback<String> callback) {
        // Sent to the checkAuthCode endpoint with the phone number and code.
        ReqParams params = getReqParams("checkAuthCode");
        params.addQueryStringParameter("mobilePhone", mobilePhone);
        params.addQueryStringParameter("authCode", yzm);
        return get(params, callback);
    }


    //用户签到
    public static Cancelable userBookin(String memberId, CommonCallback<String> callback) {
        // Sent to the sign endpoint with the member id as given.
        ReqParams params = getReqParams("sign");
        params.addQueryStringParameter("memberId", memberId);
        return get(params, callback);
    }

    //获取用户签到信息
    public static Cancelable getUserBookinInfo(String userId, String month, CommonCallback<String> callback) {
        // Same request as getUserBookinData but returns the Cancelable.
        ReqParams params = getReqParams("getSigntime");
        params.addQueryStringParameter("memberId", userId);
        params.addQueryStringParameter("month", month);
        return get(params, callback);
    }


    //上传图片
    public static Cancelable uploadResourcePicFile(File file, String enterpriseCode,
                                                   ProgressCallback<String> callback) {
        // Takes a ProgressCallback so ProxyCallBack can forward onWaiting, onStarted and
        // onLoading. Auto-resume is on and the connect timeout is raised to 90000 ms for the file
        // body.
        ReqParams params = getReqParams("uploadResource");
        params.addBodyParameter("file", file);
        params.addBodyParameter("enterpriseCode", enterpriseCode);
        params.setMultipart(true);
        params.setAutoResume(true);
        params.setConnectTimeout(90000);
        params.setEnableAuthToken(false);
        return post(params, callback);
    }

    //上传视频文件
    public static Cancelable uploadResourceVideoFile(File file, int type, String enterpriseCode,
                                                     ProgressCallback<String> callback) {
        // Same multipart upload as the picture variant with an extra type field and a 120000 ms
        // connect timeout.
        ReqParams params = getReqParams("uploadResource");
        params.addBodyParameter("file", file);
        params.addBodyParameter("type", type);
        params.addBodyParameter("enterpriseCode", enterpriseCode);
        params.setMultipart(true);
        params.setAutoResume(true);
        params.setConnectTimeout(120000);
        params.setEnableAuthToken(false);
        return post(params, callback);
    }

    // 检查手机号码是否绑定过会员
    public static Cancelable isMobilePhoneExist(String phoneNum, CommonCallback<String> callback) {
        // Sends the phone number plus nodeCode when configured.
        ReqParams params = getReqParams("mobilePhoneExist");
        params.addQueryStringParameter("mobilePhone", phoneNum);
        setNodeCode(params);
        return get(params, callback);
    }

    /**
     * Returns null without sending anything when uuid or the stored node code is empty. Otherwise
     * it sends picIds with the node code as uniqueCode and a null callback, so only
     * ProxyCallBack's logging sees the reply, which also passes through reportPics.
     */
    public static Cancelable updatePicReportData(String uuid) {
        String uniqueCode = ConfigKeep.getNodeCode();
        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(uniqueCode)) {
            return null;
        }
        ReqParams params = getReqParams("updatePicReportData");
        params.addQueryStringParameter("uniqueCode", uniqueCode);
        params.addQueryStringParameter("picIds", uuid);
        return get(params, null);
    }

    public static Cancelable addPlayDataByContent(int contentRealId, int contentType) {
        // Sends with a null callback; ProxyCallBack checks for null before each forward, so the
        // reply is only logged.
        ReqParams params = getReqParams("addPlayDataByContent");
        params.addQueryStringParameter("contentId", contentRealId);
        params.addQueryStringParameter("contentType", contentType);
        return get(params, null);
    }

    // 打开App调用该接口
    public static Cancelable addScoreByOpenClient(int userId, CommonCallback<String> callback) {
        // Sends the member id as given.
        ReqParams params = getReqParams("addScoreByOpenClient");
        params.addQueryStringParameter("memberId", userId);
        return get(params, callback);
    }


    // 文章分享获取积分
    public static Cancelable addScoreByshareContent(int userId, int contentId, String tile, int type,
                                                    CommonCallback<String> callback) {
        // The tile argument is sent as contentName and type as contentType.
        ReqParams params = getReqParams("addScoreByshareContent");
        params.addQueryStringParameter("memberId", userId);
        params.addQueryStringParameter("contentId", contentId);
        params.addQueryStringParameter("contentName", tile);
        params.addQueryStringParameter("contentType", type);
        return get(params, callback);
    }

    public static void validateHasBallotOrNotByMember(int id, CommonCallback<String> callBack) {
        // memberId comes from setUserInfo without a login check.
        ReqParams params = getReqParams("validateHasBallotOrNotByMember");
        params.addQueryStringParameter("ballotId", id);
        setUserInfo(params);
        get(params, callBack);
    }

    public static Cancelable getDrawRaffleChance(int drawRaffleId, int contentId, int type, int userId, CommonCallback<String> callback) {
        // Four caller-supplied ids and flags; no ConfigKeep or User lookups.
        ReqParams params = getReqParams("getDrawRaffleChance");
        params.addQueryStringParameter("drawRaffleId", drawRaffleId);
        params.addQueryStringParameter("contentId", contentId);
        params.addQueryStringParameter("contentType", type);
        params.addQueryStringParameter("memberId", userId);
        return get(params, callback);
    }


    // 根据nodeCode获取商品一级分类信息
    public static Cancelable getCommodityCate(CommonCallback<String> callback) {
        // Only nodeCode, added when a node is configured.
        ReqParams params = getReqParams("getCommodityCate");
        setNodeCode(params);
        return get(params, callback);
    }

    public static Cancelable listCommodity(String search, int cateId, int memberId, int all, Page page,
                                           CommonCallback<String> callback) {
        ReqParams params = getReqParams("listCommodity");
        setNodeCode(params);
        setPageParams(params, page);
        // The three filters are exclusive and checked in order: a non-empty search wins, then a
        // positive cateId, then a positive memberId. For example, search "tea" with cateId 4 sends
        // only commodityName=tea.
        if (!TextUtils.isEmpty(search)) {
            params.addQueryStringParameter("commodityName", search);
        } else if (cateId > 0) {
            params.addQueryStringParameter("cateId", cateId);
        } else if (memberId > 0) {
            params.addQueryStringParameter("memberId", memberId);
        }
        // isAllCommodity is added independently of the filter chain, whenever all is positive.
        if (all > 0) params.addQueryStringParameter("isAllCommodity", all);
        return get(params, callback);
    }

    public static Cancelable getCommodityDetailed(int id, CommonCallback<String> callback) {
        // A single commodityId field.
        ReqParams params = getReqParams("getCommodityDetailed");
        params.addQueryStringParameter("commodityId", id);
        return get(params, callback);
    }

    public static Cancelable addOrderForm(int commodityId, int number, String address,
                                          String name, String phone, int sendType, CommonCallback<String> callback) {
        // memberId comes from setUserInfo between the commodity id and the order fields; the
        // position does not affect the token.
        ReqParams params = getReqParams("addOrderForm");
        params.addQueryStringParameter("commodityId", commodityId);
        setUserInfo(params);
        params.addQueryStringParameter("commodityNumber", number);
        params.addQueryStringParameter("address", address);
        params.addQueryStringParameter("linkMan", name);
        params.addQueryStringParameter("phoneNumber", phone);
        params.addQueryStringParameter("sendType", sendType);
        return get(params, callback);
    }

    public static Cancelable listOrderFormByMemberId(Page page, CommonCallback<String> callback) {
        // Member, node and paging fields only; the member is taken from User without a login
        // check.
        ReqParams params = getReqParams("listOrderFormByMemberId");
        setUserInfo(params);
        setNodeCode(params);
        setPageParams(params, page);
        return get(params, callback);
    }

    public static Cancelable getOrderFormDetailed(int id, CommonCallback<String> callback) {
        // A single orderFormId field.
        ReqParams params = getReqParams("getOrderFormDetailed");
        params.addQueryStringParameter("orderFormId", id);
        return get(params, callback);
    }

    public static Cancelable confirmTakeDelivery(int id, CommonCallback<String> callback) {
        // A single orderFormId field.
        ReqParams params = getReqParams("confirmTakeDelivery");
        params.addQueryStringParameter("orderFormId", id);
        return get(params, callback);
    }

    // 请求邀请码
    public static void inviteFriends(int userId, CommonCallback<String> callBack) throws Throwable {
        // Sends the member id as given.
        ReqParams params = getReqParams("inviteFriends");
        params.addQueryStringParameter("memberId", userId);
        get(params, callBack);
    }

    // 根据专题ID查询内容分类列表
    public static void listContentClassifyBySpecialId(int id, CommonCallback<String> callBack) {
        // The special id goes under the contentId key.
        ReqParams params = getReqParams("listContentClassifyBySpecialId");
        params.addQueryStringParameter("contentId", id);
        get(params, callBack);
    }


    // 已登录时传递用户ID和昵称
    protected static void setMemberIdAndNickname(ReqParams params) {
        // Unlike setUserNickName, the nickname goes under memberNickname, and both fields are
        // omitted when no user is logged in.
        User user = User.getInstance();
        if (user != null && user.isLogined()) {
            params.addQueryStringParameter("memberId", user.getUserId());
            params.addQueryStringParameter("memberNickname", user.getUsername());
        }
    }

    // 查询送花打赏列表数据
    public static void getRewardLogByliveroomId(int id, CommonCallback<String> callBack) {
        // A single liveroomId field.
        ReqParams params = getReqParams("getRewardLogByliveroomId");
        params.addQueryStringParameter("liveroomId", id);
        get(params, callBack);
    }

    // 添加送花数据
    public static void addFlowersLog(int id, String flowers, int type, int number, String payType, CommonCallback<String> callBack) {
        // flowers is sent as flowerJson text and type as chargeType, and payType is added only
        // when non-empty.
        ReqParams params = getReqParams("addFlowersLog");
        params.addQueryStringParameter("liveroomId", id);
        setMemberIdAndNickname(params);
        params.addQueryStringParameter("flowerJson", flowers);
        params.addQueryStringParameter("chargeType", type);
        params.addQueryStringParameter("number", number);
        if (!TextUtils.isEmpty(payType)) params.addQueryStringParameter("payType", payType);
        params.addQueryStringParameter("terminalType", 1);//终端类型：1客户端(安卓和苹果)
        setNodeCode(params);
        get(params, callBack);
    }

    // 添加打赏记录
    public static void addDonationLog(int id, String types, String amount, String payType, CommonCallback<String> callBack) {
        // Same member, payType and terminalType handling as addFlowersLog; types is sent as title.
        ReqParams params = getReqParams("addDonationLog");
        params.addQueryStringParameter("liveroomId", id);
        setMemberIdAndNickname(params);
        params.addQueryStringParameter("title", types);
        params.addQueryStringParameter("amount", amount);
        if (!TextUtils.isEmpty(payType)) params.addQueryStringParameter("payType", payType);
        params.addQueryStringParameter("terminalType", 1);
        setNodeCode(params);
        get(params, callBack);
    }

    // 查询送花列表
    public static void listFlowersLog(int id, Page page, CommonCallback<String> callBack) {
        // Live room id plus paging.
        ReqParams params = getReqParams("listFlowersLog");
        params.addQueryStringParameter("liveroomId", id);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 查询打赏列表
    public static void listDonationLog(int id, Page page, CommonCallback<String> callBack) {
        // Live room id plus paging, on the donation endpoint.
        ReqParams params = getReqParams("listDonationLog");
        params.addQueryStringParameter("liveroomId", id);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 嘉宾发言 顶功能
    public static void topGuestSpeech(int id, CommonCallback<String> callBack) {
        // int overload of topGuestSpeech(String); the id is converted to text by ReqParams.
        ReqParams params = getReqParams("topGuestSpeech");
        params.addQueryStringParameter("speechId", id);
        get(params, callBack);
    }

    // 多选点赞
    public static void multiselectTopApplyForm(String ids, int activityId, CommonCallback<String> callBack) {
        // ids is sent as one string under applyFormIds, and memberId only when logged in.
        ReqParams params = getReqParams("multiselectTopApplyForm");
        params.addQueryStringParameter("activityId", activityId);
        params.addQueryStringParameter("applyFormIds", ids);
        setUserInfoId(params);
        get(params, callBack);
    }


    // 获取专题内容列表
    public static void listSpecialContentsByContentClassifyId(int id, Page page, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("listSpecialContentsByContentClassifyId");
        params.addQueryStringParameter("contentClassifyId", id);
        // The page number is sent under currentPage instead of pageNo, so setPageParams cannot be
        // used here.
        params.addQueryStringParameter("currentPage", page.getPageNo());
        params.addQueryStringParameter("pageSize", page.getPageSize());
        get(params, callBack);
    }


    // 根据评论ID查询评论列表
    public static void listCommentByCommentIds(String ids, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("listCommentByCommentIds");
        // The ids string is passed through as one field.
        params.addQueryStringParameter("commentIds", ids);
        get(params, callBack);
    }

    public static void getDetailPageTemplate(int id, CommonCallback<String> callBack) {
        // The id argument is sent under type, and site=app is always added.
        ReqParams params = getReqParams("getDetailPageTemplate");
        setNodeCode(params);
        params.addQueryStringParameter("type", id);
        params.addQueryStringParameter("site", "app");
        get(params, callBack);
    }


    // 获取调查问卷列表
    public static void listQuestionnaireByCode(Page page, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("listQuestionnaireByCode");
        // publishFlag is given as the string "1", which goes out the same as the int 1 used
        // elsewhere.
        params.addQueryStringParameter("publishFlag", "1");
        setPageParams(params, page);
        setNodeCode(params);
        get(params, callBack);
    }

    // 查询问卷调查的具体
    public static void getQuestionnaireDetail(int id, CommonCallback<String> callBack) {
        // questionnaireId plus nodeCode when configured.
        ReqParams params = getReqParams("getQuestionnaireDetail");
        params.addQueryStringParameter("questionnaireId", id);
        setNodeCode(params);
        get(params, callBack);
    }

    // 问卷调查的被调查对象
    public static void getMainbodyList(int id, CommonCallback<String> callBack) {
        // questionnaireId plus nodeCode when configured.
        ReqParams params = getReqParams("getMainbodyList");
        params.addQueryStringParameter("questionnaireId", id);
        setNodeCode(params);
        get(params, callBack);
    }

    // 问卷调查的题目
    public static void getQuestionnaireSubjects(int id, CommonCallback<String> callBack) {
        // questionnaireId plus nodeCode when configured.
        ReqParams params = getReqParams("getQuestionnaireSubjects");
        params.addQueryStringParameter("questionnaireId", id);
        setNodeCode(params);
        get(params, callBack);
    }


    // 提交问卷调查结果
    public static void addQuestionAnswer(int id, int userId, int selectTarget, String result, String table, CommonCallback<String> callBack) {
        ReqParams params = getReqParams("addQuestionAnswer");
        params.addQueryStringParameter("questionnaireId", id);
        params.addQueryStringParameter("memberId", userId);
        // mainbodyId is omitted when selectTarget is 0.
        if (selectTarget != 0)
            params.addQueryStringParameter("mainbodyId", selectTarget);
        params.addQueryStringParameter("subjectValue", result);

        // memberInfo is omitted when table is null, empty or exactly "{}"; for example, "{}" sends
        // nothing, while "{\"a\":1}" is sent as is.
        if (!TextUtils.isEmpty(table) && !table.equals("{}"))
            params.addQueryStringParameter("memberInfo", table);
        setNodeCode(params);
        get(params, callBack);
    }

    public static void getCustomMemberFields(int id, CommonCallback<String> callBack) {
        // questionnaireId plus nodeCode when configured.
        ReqParams params = getReqParams("getCustomMemberFields");
        params.addQueryStringParameter("questionnaireId", id);
        setNodeCode(params);
        get(params, callBack);
    }


    // 根据类型查询发现专注
    public static void getFoundFocusData(CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("getFoundFocusData");
        // publishType is fixed at 1 for every call.
        params.addQueryStringParameter("publishType", 1);
        setNodeCode(params);
        get(params, callBack);
    }

    // 微博第三方登录根据idstr获取用户信息
    public static void getWeiBoUserInfo(String token, String id, CommonCallback<String> callBack) {
        // Built with new ReqParams directly, so it keeps the library's default retry and timeout
        // settings, and address leaves this host unchanged. It still goes through get, so deviceId
        // and authToken are appended to its query as well.
        String path = "https://api.weibo.com/2/users/show.json";
        ReqParams params = new ReqParams(path);
        params.addQueryStringParameter("access_token", token);
        params.addQueryStringParameter("uid", id);
        get(params, callBack);
    }

    // 查询音频内容详细信息
    public static void getAudionContentById(int contentId, int cId, boolean isSpecialContent, CommonCallback<String> callBack) throws Throwable {
        ReqParams params = getReqParams("getAudionContentById");
        params.addQueryStringParameter("contentId", contentId);
        // Same cId rule as the video call; fromFlag is added after it, which does not change the
        // sorted token input.
        if (isSpecialContent && cId != 0) {
            params.addQueryStringParameter("cId", cId);
        }
        params.addQueryStringParameter("fromFlag", isSpecialContent ? 1 : 0);
        setUserInfoId(params);
        get(params, callBack);
    }

    public static void listContentByEssenceChannel(int contentId, int cId, boolean isSpecialContent, CommonCallback<String> callBack) {
        // Same fromFlag and cId rule as the video and audio calls, with no memberId added.
        ReqParams params = getReqParams("listContentByEssenceChannel");
        params.addQueryStringParameter("contentId", contentId);
        params.addQueryStringParameter("fromFlag", isSpecialContent ? 1 : 0);
        if (isSpecialContent && cId != 0) {
            params.addQueryStringParameter("cId", cId);
        }
        get(params, callBack);
    }


    ////////////////////////自媒体/////////////////////

    public static void getSelfMediaFreChannel(int id, CommonCallback<String> callBack) {
        // userId is added only when logged in, and nodeCode only when configured.
        ReqParams params = getReqParams("getSelfMediaFreChannel");
        params.addQueryStringParameter("id", id);
        setUserId(params);
        setNodeCode(params);
        get(params, callBack);
    }


    public static void getSelfContentCategoryList(int id, CommonCallback<String> callBack) {
        // A single id field.
        ReqParams params = getReqParams("getSelfContentCategoryList");
        params.addQueryStringParameter("id", id);
        get(params, callBack);
    }


    public static void getSelfContentList(int id, Page page, CommonCallback<String> callBack) {
        // The id goes under contentCategoryId, with paging.
        ReqParams params = getReqParams("getSelfContentList");
        params.addQueryStringParameter("contentCategoryId", id);
        setPageParams(params, page);
        get(params, callBack);
    }


    public static void getSelfContent(int id, CommonCallback<String> callBack) {
        // A single id field.
        ReqParams params = getReqParams("getSelfContent");
        params.addQueryStringParameter("id", id);
        get(params, callBack);
    }


    public static void subscribeSelfMedia(int id, CommonCallback<String> callBack) {
        // The subscription is tied to userId, which is present only when logged in.
        ReqParams params = getReqParams("subscribeSelfMedia");
        params.addQueryStringParameter("id", id);
        setUserId(params);
        setNodeCode(params);
        get(params, callBack);
    }


    public static void unSubscribeSelfMedia(int id, CommonCallback<String> callBack) {
        // Same fields as subscribeSelfMedia on the unsubscribe endpoint.
        ReqParams params = getReqParams("unSubscribeSelfMedia");
        params.addQueryStringParameter("id", id);
        setUserId(params);
        setNodeCode(params);
        get(params, callBack);
    }


    public static void getSelfMediaCategoryList(CommonCallback<String> callBack) {
        // Only nodeCode, when configured.
        ReqParams params = getReqParams("getSelfMediaCategoryList");
        setNodeCode(params);
        get(params, callBack);
    }


    public static void listSelfMediaFreChannel(int id, Page page, CommonCallback<String> callBack) {
        // The category id plus paging, node and optional userId.
        ReqParams params = getReqParams("listSelfMediaFreChannel");
        params.addQueryStringParameter("categoryId", id);
        setPageParams(params, page);
        setNodeCode(params);
        setUserId(params);
        get(params, callBack);
    }


    public static void searchSelfMedia(String word, Page page, CommonCallback<String> callBack) {
        // word is sent as keyWord with paging, optional userId and nodeCode.
        ReqParams params = getReqParams("searchSelfMedia");
        params.addQueryStringParameter("keyWord", word);
        setPageParams(params, page);
        setUserId(params);
        setNodeCode(params);
        get(params, callBack);
    }


    public static void getMySubscribeSelfMedia(CommonCallback<String> callBack) {
        // Without a logged-in user, only nodeCode and deviceId are sent.
        ReqParams params = getReqParams("getMySubscribeSelfMedia");
        setUserId(params);
        setNodeCode(params);
        get(params, callBack);
    }


    public static void isSubscribe(int id, CommonCallback<String> callBack) {
        // id plus optional userId and nodeCode.
        ReqParams params = getReqParams("isSubscribe");
        params.addQueryStringParameter("id", id);
        setUserId(params);
        setNodeCode(params);
        get(params, callBack);
    }


    // 获取热点新闻
    public static void getHotContentList(Page page, CommonCallback<String> callBack) {
        // publishFlag is fixed at 1, with node and paging fields.
        ReqParams params = getReqParams("getHotContentList");
        params.addQueryStringParameter("publishFlag", 1);
        setNodeCode(params);
        setPageParams(params, page);
        get(params, callBack);
    }

    // 获取本地新闻栏目
    public static void listLocalColumn(CommonCallback<String> callBack) {
        // Only nodeCode, when configured.
        ReqParams params = getReqParams("listLocalColumn");
        setNodeCode(params);
        get(params, callBack);
    }


    public static void getServiceH5Url(CommonCallback<String> callBack) {
        // A portless URL on the app host; address still swaps its root when the server property is
        // set, because the port part of the pattern is optional.
        ReqParams params = new ReqParams("http://app.example/services.json");
        get(params, callBack);
    }


    /**
     * Turns a request's own fields into the authToken value that ProxyCallBack appends before
     * sending.
     */
    public static class AuthToken {

        /**
         * Signs the query fields for a GET and the body fields otherwise. Returns null when params
         * is null or has no fields, and ProxyCallBack passes that null on as the authToken value.
         */
        public static String getAuthToken(ReqParams params) {
            String authToken = null;
            if (params != null) {
                List<KeyValue> kvs;
                if (params.isGetMethod()) {
                    kvs = params.getQueryStringParams();
                } else {
                    kvs = params.getBodyParams();
                }
                if (kvs == null || kvs.size() == 0) {
                    return authToken;
                }
                // The TreeMap orders fields by key, so the token does not depend on the order the
                // endpoint methods added them; a key added twice keeps only its last value.
                SortedMap<String, String> parameters = new TreeMap<>();
                for (int i = 0; i < kvs.size(); i++) {
                    KeyValue kv = kvs.get(i);
                    parameters.put(kv.key, kv.getValueStr());
                }
                String combination = combinationParam(parameters);
                // For fields deviceId=d and id=3 the string is "deviceId=d&id=3", and the fixed
                // suffix is appended before hashing.
                combination += "?AUTH_SALT_PLACEHOLDER";
                String md5sum = StrMd5.MD5(combination);
                // The current time in milliseconds is appended after the hash, so two tokens for
                // identical fields differ; the result is Base64-encoded without line breaks and
                // passed through StrMd5.reverse.
                String md5 = md5sum + "?" + System.currentTimeMillis();
                String base64 = Base64.encodeToString(md5.getBytes(), Base64.NO_WRAP);
                authToken = StrMd5.reverse(base64);
            }
            return authToken;
        }

        /**
         * Joins entries in map order as key=value pairs separated by '&', so {a=1, b=2} gives
         * "a=1&b=2" and a null value appears as "null". An empty map would make deleteCharAt
         * throw, but getAuthToken only calls this with at least one entry.
         */
        public static String combinationParam(SortedMap<String, String> parameters) {
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry<String, String>> es = parameters.entrySet();
            for (Map.Entry<String, String> entry : es) {
                String k = entry.getKey();
                Object v = entry.getValue();
                sb.append(k).append("=").append(v).append("&");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
    }

    /**
     * Wraps the caller's callback for every request sent through request(). It signs the params at
     * construction, logs outcomes, reports picIds on success, and forwards each lifecycle event
     * when a callback is present.
     */
    public static class ProxyCallBack extends CallBack<String> {

        /**
         * May be null, as in updatePicReportData and addPlayDataByContent; every forward checks
         * for null first.
         */
        private CommonCallback<String> callback;
        /**
         * Log label; it keeps the marker text when built with null params, and otherwise holds a
         * 6-character random tag plus the URL so the log lines of concurrent requests can be
         * paired.
         */
        private String uri = "#empty_uri#";

        /**
         * Changes params: the token is computed first and then appended on the same side (query
         * for GET, body otherwise), so authToken is never part of its own input. The method and
         * all fields must already be set, which get and post make sure of before request builds
         * this object.
         */
        public ProxyCallBack(CommonCallback<String> callback, ReqParams params) {
            this.callback = callback;
            if (params != null) {
                String authToken = AuthToken.getAuthToken(params);
                if (params.isGetMethod()) {
                    params.addQueryStringParameter("authToken", authToken);
                } else {
                    params.addBodyParameter("authToken", authToken);
                }
                // The first six characters of a random UUID are enough to tell requests apart in
                // the log.
                String requestTag = UUID.randomUUID().toString().substring(0, 6);
                uri = requestTag + "  " + params.getUri();
            }
        }

        /**
         * Rebuilds a readable URL as uri, '?', and key=value pairs joined by '&', using body
         * fields for a non-GET; values are not URL-encoded. For example, a listNode uri with
         * unionId=3 and deviceId=d gives ...listNode?unionId=3&deviceId=d. With no fields only the
         * uri is returned, and null params give an empty string.
         */
        public static String getFullUrl(ReqParams params) {
            StringBuilder sb = new StringBuilder();
            if (params != null) {
                List<KeyValue> kvs;
                if (params.isGetMethod()) {
                    kvs = params.getQueryStringParams();
                } else {
                    kvs = params.getBodyParams();
                }
                if (kvs != null && kvs.size() > 0) {
                    sb.append("?");
                    for (int i = 0; i < kvs.size(); i++) {
                        KeyValue kv = kvs.get(i);
                        String key = kv.key;
                        String value = kv.getValueStr();
                        sb.append(key).append("=").append(value).append("&");
                    }
                    // Drops the trailing '&' left by the loop; it only runs when at least one pair
                    // was appended.
                    sb.deleteCharAt(sb.length() - 1);
                }
                sb.insert(0, params.getUri());
            }
            return sb.toString();
        }

        /**
         * Runs in a fixed order: the base class, then the log, then reportPics, then the caller.
         * Because reportPics catches its own exceptions, a malformed reply still reaches the
         * caller.
         */
        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            i("onSuccess " + uri + "\n" + result);
            reportPics(result);
            if (null != callback) {
                callback.onSuccess(result);
            }
        }

        /**
         * Logs the label and prints the stack trace, then forwards ex and isOnCallback unchanged.
         */
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            e("onError " + uri + "\n");
            ex.printStackTrace();
            if (null != callback) {
                callback.onError(ex, isOnCallback);
            }
        }


        /**
         * Forwards the cancellation to the wrapped callback after the base class has handled it.
         */
        @Override
        public void onCancelled(Callback.CancelledException cex) {
            super.onCancelled(cex);
            if (null != callback) {
                callback.onCancelled(cex);
            }
        }

        /**
         * Forwards the final event; xUtils sends it after success, error or cancellation.
         */
        @Override
        public void onFinished() {
            super.onFinished();
            if (null != callback) {
                callback.onFinished();
            }
        }

        /**
         * This and the next two progress events reach the caller only when its callback is a
         * ProgressCallback, as with the upload methods; a plain CommonCallback has no such
         * methods.
         */
        @Override
        public void onWaiting() {
            super.onWaiting();
            if (null != callback && callback instanceof ProgressCallback) {
                ((ProgressCallback) callback).onWaiting();
            }
        }

        @Override
        public void onStarted() {
            super.onStarted();
            if (null != callback && callback instanceof ProgressCallback) {
                ((ProgressCallback) callback).onStarted();
            }
        }

        /**
         * Passes total and current through exactly as xUtils reports them.
         */
        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            super.onLoading(total, current, isDownloading);
            if (null != callback && callback instanceof ProgressCallback) {
                ((ProgressCallback) callback).onLoading(total, current, isDownloading);
            }
        }
    }


    /**
     * RequestParams subclass used for every request here: the constructor routes the URL through
     * address, the Object overloads accept ints and other non-string values, and isGetMethod feeds
     * the signing code.
     */
    public static class ReqParams extends org.xutils.http.RequestParams {

        /**
         * Every ReqParams gets the server override applied here, including ones built directly
         * rather than through getReqParams.
         */
        public ReqParams(String uri) {
            super(address(uri));
        }

        /**
         * Values that bind to this overload, such as boxed ints, are turned into text with
         * String.valueOf before being stored; for example, 5 becomes "5" and true becomes "true".
         */
        public void addBodyParameter(String key, Object value) {
            addBodyParameter(key, String.valueOf(value));
        }

        /**
         * Same conversion for query fields, which is how the int ids in the endpoint methods
         * become strings.
         */
        public void addQueryStringParameter(String key, Object value) {
            addQueryStringParameter(key, String.valueOf(value));
        }

        public void setEnableDES(boolean isEnableDES) {
        }

        public void setEnableAuthToken(boolean isEnableAuthToken) {
        }

        /**
         * True only after setMethod(GET), which get() performs. AuthToken and ProxyCallBack use
         * this to choose query or body fields, so a request with any other method signs and
         * receives its token in the body.
         */
        public boolean isGetMethod() {
            return getMethod() == HttpMethod.GET;
        }
    }
}

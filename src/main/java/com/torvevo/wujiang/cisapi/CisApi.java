/*
 * Sends a GET request with the id as a query parameter to a fixed getOtherUrl endpoint; xUtils
 * passes the response to the given callback.
 */
package com.torvevo.wujiang.cisapi;

import com.torvevo.wujiang.api.Api;
import com.torvevo.wujiang.listener.CallBack;

import org.xutils.x;

/**
 * 按编号取外部链接，应答为顶层的 {"url": "..."}。
 */
public class CisApi {

    public static void getOtherUrl(int id, CallBack<String> callBack) {
        Api.ReqParams params = new Api.ReqParams("http://app.example:8080/cis/getOtherUrl");
        params.addQueryStringParameter("id", id);
        x.http().get(params, callBack);
    }
}

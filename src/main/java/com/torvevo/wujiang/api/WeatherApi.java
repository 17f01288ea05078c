/*
 * Sends the weather requests. Each method builds request parameters for one fixed endpoint, adds a
 * single query parameter and starts an asynchronous GET through xUtils, whose reply or error goes
 * to the given callback.
 */
package com.torvevo.wujiang.api;

import com.torvevo.wujiang.listener.CallBack;

import org.xutils.x;

/**
 * 天气接口：按城市名查城市代码，按城市名或代码查当前天气。
 */
public class WeatherApi {

    private static final String CITY_URL = "http://app.example:8080/weather/city";
    private static final String NOW_URL = "http://app.example:8080/weather/now";

    public static void getCityAddByName(String cityName, CallBack<String> callBack) {
        Api.ReqParams params = new Api.ReqParams(CITY_URL);
        params.addQueryStringParameter("name", cityName);
        // Returns at once; the outcome arrives later on callBack.
        x.http().get(params, callBack);
    }

    /**
     * city 可以是城市名（如“吴江”）或 getCityAddByName 查到的城市代码。
     */
    public static void getCurrentWeatherByCityName(String city, CallBack<String> callBack) {
        Api.ReqParams params = new Api.ReqParams(NOW_URL);
        params.addQueryStringParameter("city", city);
        x.http().get(params, callBack);
    }
}

/*
 * Builds Weather and WeatherCity beans from weather replies. parseWeatherData reads the current
 * weather straight from the data object, and parseCityData reads city codes from data.list. The
 * package-level weather builder is also used by JsonParser.getWeatherDays for each day.
 */
package com.torvevo.wujiang.api;

import com.torvevo.wujiang.bean.Weather;
import com.torvevo.wujiang.bean.WeatherCity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析天气应答（与其它接口同一外壳 {"suc":1,"data":{...}}）。
 */
public class WeatherPaser {

    /**
     * 当前天气；没有数据或无法解析时为空的 Weather（mintemp1 为空），不为 null。
     */
    public static Weather parseWeatherData(String result) {
        try {
            // The current weather fields sit directly in data, not in a days array.
            JSONObject data = new JSONObject(result).getJSONObject("data");
            return weather(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return new Weather();
        }
    }

    public static List<WeatherCity> parseCityData(String result) {
        try {
            // A reply without data.list, or any element that is not an object, returns null rather
            // than a partial list.
            JSONArray array = new JSONObject(result).getJSONObject("data").getJSONArray("list");
            List<WeatherCity> cities = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                cities.add(new WeatherCity(json.optString("cityCode")));
            }
            return cities;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * optString gives an empty string for a missing key, unlike JsonParser.str, so these fields
     * are never null when set here.
     */
    static Weather weather(JSONObject json) {
        Weather weather = new Weather();
        weather.setDate(json.optString("date"));
        weather.setMintemp1(json.optString("mintemp1"));
        weather.setTemp1(json.optString("temp1"));
        weather.setNow_text(json.optString("now_text"));
        weather.setCode1(json.optString("code1"));
        return weather;
    }
}

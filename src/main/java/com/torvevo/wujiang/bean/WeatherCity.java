/*
 * Immutable wrapper for one city code, set in the constructor.
 */
package com.torvevo.wujiang.bean;

public class WeatherCity {

    private String cityCode;

    public WeatherCity(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}

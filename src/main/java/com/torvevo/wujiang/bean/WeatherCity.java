package com.torvevo.wujiang.bean;

public class WeatherCity {

    private String cityCode;
    private String name;

    public WeatherCity(String cityCode, String name) {
        this.cityCode = cityCode;
        this.name = name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getName() {
        return name;
    }
}

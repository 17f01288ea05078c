/*
 * Mutable bean that holds one weather reading as strings. Every field starts null and has a getter
 * and setter named after the field, underscores included, such as getNow_text.
 */
package com.torvevo.wujiang.bean;

/**
 * 天气：mintemp1 最低温、temp1 最高温、now_text 天气描述、code1 图标编号（mipmap torvevo+code1）。
 * mintemp1 为空表示没有数据。
 */
public class Weather {

    private String date;
    private String mintemp1;
    private String temp1;
    private String now_text;
    private String code1;

    /**
     * No-argument constructor, so an empty object can be created and then filled through the
     * setters.
     */
    public Weather() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMintemp1() {
        return mintemp1;
    }

    public void setMintemp1(String mintemp1) {
        this.mintemp1 = mintemp1;
    }

    public String getTemp1() {
        return temp1;
    }

    public void setTemp1(String temp1) {
        this.temp1 = temp1;
    }

    public String getNow_text() {
        return now_text;
    }

    public void setNow_text(String now_text) {
        this.now_text = now_text;
    }

    public String getCode1() {
        return code1;
    }

    public void setCode1(String code1) {
        this.code1 = code1;
    }
}

/*
 * Holds a success flag and a message, both set once in the constructor and only read afterwards.
 */
package com.torvevo.wujiang.bean;

public class Result {

    private boolean success;
    private String msg;

    public Result(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}

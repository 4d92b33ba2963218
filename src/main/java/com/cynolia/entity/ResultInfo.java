package com.cynolia.entity;

/**
 * 通用接口返回结果
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class ResultInfo {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    private String token;
    private String serialnumber;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }
}

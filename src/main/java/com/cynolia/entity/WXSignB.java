/*
 * Carries the fields needed to start a WeChat Pay app payment: an int res and msg text, followed
 * by appid, partnerid, prepayid, noncestr, timestamp and sign, all held as Strings through plain
 * getters and setters.
 */
package com.cynolia.entity;

/**
 * 微信支付参数
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class WXSignB {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Stored as text rather than a number, so it passes through unchanged; nothing here parses or
     * checks it.
     */
    private String timestamp;
    /**
     * Held as set; this class neither computes nor verifies the signature.
     */
    private String sign;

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

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

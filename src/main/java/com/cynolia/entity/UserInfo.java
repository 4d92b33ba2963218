package com.cynolia.entity;

/**
 * 用户信息
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class UserInfo {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    private String face;
    private String mobile;
    private String kefu;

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

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getKefu() {
        return kefu;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }
}

package com.cynolia.entity;

/**
 * 签到结果
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class SignBean {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;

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
}

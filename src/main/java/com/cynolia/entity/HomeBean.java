/*
 * A plain data bean holding a numeric result code, a message, a list of CarImgInfo, a list of
 * NewsInfo and a jymobile string, each with a getter and setter. It has no constructor, so fields
 * start as 0 or null until set.
 */
package com.cynolia.entity;

import java.util.List;

public class HomeBean {
    private int res;
    private String msg;
    private List<CarImgInfo> adlist;
    private List<NewsInfo> newslist;
    private String jymobile;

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

    /**
     * The list itself is returned, not a copy, so changes made through it show in the bean.
     */
    public List<CarImgInfo> getAdlist() {
        return adlist;
    }

    public void setAdlist(List<CarImgInfo> adlist) {
        this.adlist = adlist;
    }

    public List<NewsInfo> getNewslist() {
        return newslist;
    }

    public void setNewslist(List<NewsInfo> newslist) {
        this.newslist = newslist;
    }

    public String getJymobile() {
        return jymobile;
    }

    public void setJymobile(String jymobile) {
        this.jymobile = jymobile;
    }
}

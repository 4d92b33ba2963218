package com.cynolia.entity;

import java.util.List;

/**
 * 资讯列表(分页)
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class NewsBean {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    /**
     * totalpage is a plain int and defaults to 0 until set.
     */
    private int totalpage;
    private List<NewsInfo> elements;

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

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public List<NewsInfo> getElements() {
        return elements;
    }

    public void setElements(List<NewsInfo> elements) {
        this.elements = elements;
    }
}

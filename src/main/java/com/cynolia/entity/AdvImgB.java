package com.cynolia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 广告图列表
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class AdvImgB {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    private List<AdvL> elements;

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

    public List<AdvL> getElements() {
        return elements;
    }

    public void setElements(List<AdvL> elements) {
        this.elements = elements;
    }

    /**
     * 广告图,可放进 Intent 传递
     */
    public static class AdvL implements Serializable {
        private String imageurl;

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }
    }
}

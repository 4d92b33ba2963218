package com.cynolia.entity;

/**
 * 首页广告图
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class CarImgInfo {
    private String imageurl;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}

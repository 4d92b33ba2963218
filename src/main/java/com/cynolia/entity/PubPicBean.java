/*
 * One picture's path; PhotoPagerAdapter passes getPath to Glide to fill each preview page.
 */
package com.cynolia.entity;

import java.io.Serializable;

/**
 * 预览用的图片(本地路径或网址),随 Intent 传给图片预览页
 */
public class PubPicBean implements Serializable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

/*
 * Describes one local image folder for a folder list: its path, a name derived from that path, one
 * image's full path, and an image count.
 */
package com.cynolia.entity;

import java.io.File;

/**
 * 本地相册文件夹(选图页的文件夹列表用)
 */
public class ImgFolder {
    private String imgFolderPath;
    /**
     * 文件夹名,设置路径时取路径的最后一段
     */
    private String imgFolderName;
    private String firstImgWholePath;
    private int imgCount;

    public String getImgFolderPath() {
        return imgFolderPath;
    }

    /**
     * The name is set only here, so it follows every path change. For example,
     * "/sdcard/DCIM/Camera" gives "Camera", and a null path makes the File constructor throw
     * NullPointerException.
     */
    public void setImgFolderPath(String imgFolderPath) {
        this.imgFolderPath = imgFolderPath;
        this.imgFolderName = new File(imgFolderPath).getName();
    }

    public String getImgFolderName() {
        return imgFolderName;
    }

    public String getFirstImgWholePath() {
        return firstImgWholePath;
    }

    public void setFirstImgWholePath(String firstImgWholePath) {
        this.firstImgWholePath = firstImgWholePath;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }
}

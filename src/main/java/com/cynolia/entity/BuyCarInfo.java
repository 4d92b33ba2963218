/*
 * Details of one car for sale, with the same res and msg status pair as the other result beans,
 * followed by the car's name, price, image address, type, description and a url. Each accessor
 * only reads or writes its field, and no value is checked or converted.
 */
package com.cynolia.entity;

/**
 * 购车车辆详情
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class BuyCarInfo {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    private String name;
    /**
     * Price is kept as text, so any arithmetic needs the caller to parse it first.
     */
    private String price;
    private String imgurl;
    private String type;
    private String description;
    private String url;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Carries one shop's detail as plain fields: an int res with a msg text, then name, address,
 * imgurl, price, discount and url as Strings, each read and written only through its own getter
 * and setter, with no checks or conversions.
 */
package com.cynolia.entity;

/**
 * 店铺详情
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class ShopInfoB {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    private String name;
    private String address;
    private String imgurl;
    /**
     * Kept as text exactly as set, like discount below, so code that compares or sums prices must
     * parse it and handle null or non-numeric values.
     */
    private String price;
    private String discount;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

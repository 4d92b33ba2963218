/*
 * One page of the shop list: res and msg carry the status, totalpage the number of pages and
 * elements the shops on this page. Each ShopL holds a shop's id, name, address, image address,
 * price and discount as strings with no parsing or checks, and unlike CarL it is not Serializable.
 */
package com.cynolia.entity;

import java.util.List;

/**
 * 店铺列表(分页)
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class ShopBean {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    /**
     * totalpage is a plain int and defaults to 0 until set.
     */
    private int totalpage;
    private List<ShopL> elements;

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

    /**
     * Returns the stored list itself, not a copy, so later changes made through it are shared with
     * this bean.
     */
    public List<ShopL> getElements() {
        return elements;
    }

    public void setElements(List<ShopL> elements) {
        this.elements = elements;
    }

    /**
     * 店铺条目
     */
    public static class ShopL {
        private String id;
        private String name;
        private String address;
        /**
         * The image field is named imgurl here but imageurl in OrderL and CarImgInfo, so code that
         * reads images from several beans must use the matching getter.
         */
        private String imgurl;
        /**
         * price and discount are text, so compare or compute with them only after parsing.
         */
        private String price;
        private String discount;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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
    }
}

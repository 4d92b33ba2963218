/*
 * One page of the order list: res and msg carry the status, totalpage the number of pages and
 * elements the orders on this page. Each OrderL holds an order's serial number, shop name and
 * image, mobile, start date, status, discount and price, all as strings with no parsing or checks.
 * Unlike CarL, OrderL is not Serializable, so an entry cannot be put into an Intent as a
 * Serializable extra.
 */
package com.cynolia.entity;

import java.util.List;

/**
 * 我的订单列表(分页)
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class OrderBean {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    /**
     * totalpage is a plain int and defaults to 0 until set.
     */
    private int totalpage;
    private List<OrderL> elements;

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
     * Returns the stored list itself, not a copy, so changes made through it are shared with this
     * bean.
     */
    public List<OrderL> getElements() {
        return elements;
    }

    public void setElements(List<OrderL> elements) {
        this.elements = elements;
    }

    /**
     * 订单条目
     */
    public static class OrderL {
        /**
         * An entry has no id field; serialnumber is the field it shares with OrderInfoB.
         */
        private String serialnumber;
        private String shopname;
        private String imageurl;
        private String mobile;
        private String startdate;
        private String status;
        /**
         * discount and orderprice are text, so comparing or summing them needs parsing first,
         * because string comparison would put "10" before "9".
         */
        private String discount;
        private String orderprice;

        public String getSerialnumber() {
            return serialnumber;
        }

        public void setSerialnumber(String serialnumber) {
            this.serialnumber = serialnumber;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getStartdate() {
            return startdate;
        }

        public void setStartdate(String startdate) {
            this.startdate = startdate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getOrderprice() {
            return orderprice;
        }

        public void setOrderprice(String orderprice) {
            this.orderprice = orderprice;
        }
    }
}

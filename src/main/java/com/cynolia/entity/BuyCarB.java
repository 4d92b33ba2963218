/*
 * Holds one page of a paged car list: an int code, a message, a total page count and the page's
 * entries as nested BCarL objects. Nothing here checks that the list is non-empty or that its size
 * agrees with totalpage.
 */
package com.cynolia.entity;

import java.util.List;

/**
 * 购车车辆列表(分页)
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class BuyCarB {
    private int res;
    private String msg;
    /**
     * totalpage is a plain int and defaults to 0 until set.
     */
    private int totalpage;
    /**
     * Stored by reference: setElements keeps the given list and getElements hands back that same
     * list, or null if it was never set.
     */
    private List<BCarL> elements;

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

    public List<BCarL> getElements() {
        return elements;
    }

    public void setElements(List<BCarL> elements) {
        this.elements = elements;
    }

    /**
     * 购车车辆条目
     */
    public static class BCarL {
        private String id;
        private String name;
        private String imageurl;
        /**
         * The price is kept as text, not a number, so no rounding or format is applied here and
         * any arithmetic needs parsing first.
         */
        private String price;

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

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}

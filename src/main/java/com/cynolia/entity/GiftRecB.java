/*
 * Holds one page of prize-claim records: an int code, a message, a total page count and the page's
 * records as nested PrizeL objects, each with an id, prize name, image URL, order date and status.
 * Every record field is a string, so the bean does no date parsing and no status checking.
 */
package com.cynolia.entity;

import java.util.List;

/**
 * 领奖记录列表(分页)
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class GiftRecB {
    private int res;
    private String msg;
    /**
     * totalpage is a plain int and defaults to 0 until set.
     */
    private int totalpage;
    /**
     * The given list is kept by reference; getElements returns that same list, or null if
     * setElements was never called.
     */
    private List<PrizeL> elements;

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

    public List<PrizeL> getElements() {
        return elements;
    }

    public void setElements(List<PrizeL> elements) {
        this.elements = elements;
    }

    /**
     * 领奖记录条目
     */
    public static class PrizeL {
        private String id;
        private String prizename;
        private String prizeimgurl;
        private String orderdate;
        /**
         * The status is free text here; which values occur depends on whatever fills the bean, not
         * on this class.
         */
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrizename() {
            return prizename;
        }

        public void setPrizename(String prizename) {
            this.prizename = prizename;
        }

        public String getPrizeimgurl() {
            return prizeimgurl;
        }

        public void setPrizeimgurl(String prizeimgurl) {
            this.prizeimgurl = prizeimgurl;
        }

        public String getOrderdate() {
            return orderdate;
        }

        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}

/*
 * Holds a sign-in record: an int code, a prize name and image URL, and one SignL per entry in
 * elements. Unlike the other list beans, it has no msg field.
 */
package com.cynolia.entity;

import java.util.List;

/**
 * 签到记录,elements 为每天的签到状态
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class SignRecB {
    private int res;
    private String prizename;
    private String prizeimgurl;
    private List<SignL> elements;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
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

    public List<SignL> getElements() {
        return elements;
    }

    public void setElements(List<SignL> elements) {
        this.elements = elements;
    }

    /**
     * 一天的签到状态,issign 为 "true"/"false"
     */
    public static class SignL {
        /**
         * Because this is a String rather than a boolean, it can be null or some other text; a
         * check such as "true".equals(issign) treats null as false.
         */
        private String issign;

        public String getIssign() {
            return issign;
        }

        public void setIssign(String issign) {
            this.issign = issign;
        }
    }
}

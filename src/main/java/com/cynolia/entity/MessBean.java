/*
 * Holds one page of messages: an int code, a text message, a total page count and the entries as
 * nested MessL objects with title, content and date strings.
 */
package com.cynolia.entity;

import java.util.List;

/**
 * 我的消息列表(分页)
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class MessBean {
    private int res;
    /**
     * This is the response's own message, separate from each entry's content.
     */
    private String msg;
    /**
     * totalpage is a plain int and defaults to 0 until set.
     */
    private int totalpage;
    /**
     * Kept by reference: the list passed to setElements is the one getElements returns, so edits
     * to it change the bean.
     */
    private List<MessL> elements;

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

    public List<MessL> getElements() {
        return elements;
    }

    public void setElements(List<MessL> elements) {
        this.elements = elements;
    }

    /**
     * 消息条目
     */
    public static class MessL {
        private String title;
        private String content;
        /**
         * The date stays a string, so sorting by it compares text unless it is parsed first.
         */
        private String date;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}

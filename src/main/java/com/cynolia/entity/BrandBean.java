/*
 * Holds one list response: an int code, a message and the list of id and name entries, each a
 * nested BrandL. The bean only stores and returns what its setters are given and checks nothing.
 */
package com.cynolia.entity;

import java.util.List;

/**
 * 品牌/车型/分类列表
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class BrandBean {
    private int res;
    private String msg;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through
     * getElements.
     */
    private List<BrandL> elements;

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

    public List<BrandL> getElements() {
        return elements;
    }

    public void setElements(List<BrandL> elements) {
        this.elements = elements;
    }

    /**
     * 品牌/车型/分类条目
     */
    public static class BrandL {
        private String id;
        private String name;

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
    }
}

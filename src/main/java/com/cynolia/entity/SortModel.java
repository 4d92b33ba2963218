/*
 * Holds one entry of a letter-indexed list: an id, a display name and its sort letter, all Strings
 * with plain accessors and no validation, so sorting code must handle a null letter.
 */
package com.cynolia.entity;

/**
 * 品牌列表按拼音首字母排序用的条目(由 BrandBean.BrandL 转换而来)
 */
public class SortModel {
    private String id;
    private String name;
    /**
     * 拼音首字母,A-Z 或 "#"
     */
    private String sortLetters;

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

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

package com.cynolia.entity;

/**
 * 年检价格
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class MoneyBean {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    private String personallyprice;
    private String replaceprice;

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

    public String getPersonallyprice() {
        return personallyprice;
    }

    public void setPersonallyprice(String personallyprice) {
        this.personallyprice = personallyprice;
    }

    public String getReplaceprice() {
        return replaceprice;
    }

    public void setReplaceprice(String replaceprice) {
        this.replaceprice = replaceprice;
    }
}

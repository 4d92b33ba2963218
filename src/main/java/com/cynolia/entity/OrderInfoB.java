/*
 * Full details of one order: the res and msg status pair, then the order's own fields, its payment
 * and category fields, and the car and contact fields. Several names match other beans:
 * serialnumber, shopname, imageurl, mobile, status, orderprice and startdate as in OrderL, and
 * carbrand, carnumber, framenumber, contactname and contactmobile as in CarL, so values can be
 * copied across field by field. Every accessor only reads or writes its field, with no conversion.
 */
package com.cynolia.entity;

/**
 * 订单详情
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class OrderInfoB {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    private String serialnumber;
    private String shopname;
    private String imageurl;
    private String mobile;
    /**
     * address, and code below, have no counterpart in OrderL.
     */
    private String address;
    /**
     * status is text here, as in OrderL, so checking it against known values needs equals, not ==.
     */
    private String status;
    private String orderprice;
    private String code;
    private String startdate;
    /**
     * payway, njtype and yhcate are kept as raw strings, and this class maps none of them to a
     * fixed set of values.
     */
    private String payway;
    private String njtype;
    private String yhcate;
    /**
     * Unlike CarInfoB, there is no carmodel or cardate here, only carbrand alongside the numbers.
     */
    private String carbrand;
    private String carnumber;
    private String framenumber;
    private String contactname;
    private String contactmobile;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderprice() {
        return orderprice;
    }

    public void setOrderprice(String orderprice) {
        this.orderprice = orderprice;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getPayway() {
        return payway;
    }

    public void setPayway(String payway) {
        this.payway = payway;
    }

    public String getNjtype() {
        return njtype;
    }

    public void setNjtype(String njtype) {
        this.njtype = njtype;
    }

    public String getYhcate() {
        return yhcate;
    }

    public void setYhcate(String yhcate) {
        this.yhcate = yhcate;
    }

    public String getCarbrand() {
        return carbrand;
    }

    public void setCarbrand(String carbrand) {
        this.carbrand = carbrand;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getFramenumber() {
        return framenumber;
    }

    public void setFramenumber(String framenumber) {
        this.framenumber = framenumber;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getContactmobile() {
        return contactmobile;
    }

    public void setContactmobile(String contactmobile) {
        this.contactmobile = contactmobile;
    }
}

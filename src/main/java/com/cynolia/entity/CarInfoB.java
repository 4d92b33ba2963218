/*
 * Details of one car as returned with a res and msg status: brand and model ids, carnumber,
 * carmodel, cardate, framenumber and the contact fields, each held as a string.
 */
package com.cynolia.entity;

/**
 * 车辆详情
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class CarInfoB {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    /**
     * brandid and modelid have getters but no setters, and nothing in this class assigns them.
     * They can only be filled by writing the private fields through reflection; otherwise they
     * read as null.
     */
    private String brandid;
    private String modelid;
    private String carnumber;
    private String carmodel;
    /**
     * cardate is stored as plain text, and no date format is parsed or checked here.
     */
    private String cardate;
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

    public String getBrandid() {
        return brandid;
    }

    public String getModelid() {
        return modelid;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getCarmodel() {
        return carmodel;
    }

    public void setCarmodel(String carmodel) {
        this.carmodel = carmodel;
    }

    public String getCardate() {
        return cardate;
    }

    public void setCardate(String cardate) {
        this.cardate = cardate;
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

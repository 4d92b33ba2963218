/*
 * One page of the car list: res and msg carry the status, totalpage the number of pages and
 * elements the cars on this page. Each CarL holds one car's id, carbrand, carmodel, carnumber,
 * framenumber, contact name and contact mobile, all as strings. Only CarL implements Serializable,
 * so a single car can be put into an Intent or Bundle, but the page wrapper itself cannot.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的车辆列表(分页)
 * Plain bean with getters and setters only; any field may be null until it is set.
 */
public class CarBean {
    /**
     * res is a plain int and defaults to 0 until set.
     */
    private int res;
    private String msg;
    /**
     * totalpage is a plain int and defaults to 0 until set.
     */
    private int totalpage;
    private List<CarL> elements;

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
     * Returns the stored list itself, not a copy, so changes made through it are seen by this
     * bean.
     */
    public List<CarL> getElements() {
        return elements;
    }

    public void setElements(List<CarL> elements) {
        this.elements = elements;
    }

    /**
     * 车辆条目,可放进 Intent 传递
     */
    public static class CarL implements Serializable {
        /**
         * CarL declares no serialVersionUID, so Java derives one from the class's shape. Adding or
         * removing a field changes that value and makes earlier serialized entries unreadable.
         */
        private String id;
        private String carbrand;
        private String carmodel;
        private String carnumber;
        private String framenumber;
        private String contactname;
        private String contactmobile;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCarbrand() {
            return carbrand;
        }

        public void setCarbrand(String carbrand) {
            this.carbrand = carbrand;
        }

        public String getCarmodel() {
            return carmodel;
        }

        public void setCarmodel(String carmodel) {
            this.carmodel = carmodel;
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
}

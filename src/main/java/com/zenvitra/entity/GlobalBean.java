/*
 * Gathers four lookup collections (payment type entries, city entries and two string-to-string
 * maps) into one Serializable object, so they can be passed or stored as a whole. Each setter
 * keeps the reference it is given, so later changes to that collection show through the getter.
 */
package com.zenvitra.entity;

import com.zenvitra.baselib.bean.DataBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GlobalBean implements Serializable {

    private ArrayList<DataBean> paymentType;

    private ArrayList<CityBean> cityCodeList;

    /**
     * LinkedHashMap keeps insertion order, so these key-text pairs iterate in the order they were
     * put in.
     */
    private LinkedHashMap<String, String> orderTypeList;

    private  LinkedHashMap<String, String> orderGeneralList;

    public ArrayList<DataBean> getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(ArrayList<DataBean> paymentType) {
        this.paymentType = paymentType;
    }

    public ArrayList<CityBean> getCityCodeList() {
        return cityCodeList;
    }

    public void setCityCodeList(ArrayList<CityBean> cityCodeList) {
        this.cityCodeList = cityCodeList;
    }

    public LinkedHashMap<String, String> getOrderTypeList() {
        return orderTypeList;
    }

    public void setOrderTypeList(LinkedHashMap<String, String> orderTypeList) {
        this.orderTypeList = orderTypeList;
    }

    public LinkedHashMap<String, String> getOrderGeneralList() {
        return orderGeneralList;
    }

    public void setOrderGeneralList(LinkedHashMap<String, String> orderGeneralList) {
        this.orderGeneralList = orderGeneralList;
    }
}

package com.zenvitra.entity;

import java.io.Serializable;

/**
 * 登录的加盟商信息. Returned by the login and user-info calls and kept in ACache "l_user", so it is
 * Serializable. The JSON keys are the field names.
 */
public class UserInfo implements Serializable {

    private String id;
    private String token;
    /**
     * 加盟商名称
     */
    private String name;
    private String contactName;
    private String contactTelephoneNum;
    private String cityCode;
    private String address;
    private double latitude;
    private double longitude;
    /**
     * 归属编号; empty means the store has no owner assigned yet
     */
    private String number;
    /**
     * 加盟等级名称, "未加盟" for a store that has not joined
     */
    private String storeLevelName;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTelephoneNum() {
        return contactTelephoneNum;
    }

    public void setContactTelephoneNum(String contactTelephoneNum) {
        this.contactTelephoneNum = contactTelephoneNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNumber() {
        return number;
    }

    public String getStoreLevelName() {
        return storeLevelName;
    }
}

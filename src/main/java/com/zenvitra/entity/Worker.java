/*
 * A worker's profile as the server sends and receives it: Gson maps JSON keys onto these fields
 * both ways, and Java serialization carries the same object between screens. Numeric codes such as
 * sex, certificates and approval are stored raw, and only getSexStr turns one into text. The
 * selected flag is used for list selection, but both serializers drop it, so a worker read back
 * from JSON or from an Intent starts unticked.
 */
package com.zenvitra.entity;

import java.io.Serializable;

/**
 * 工人. Travels in Intents and Bundles (alone, in lists and inside Order), and is the Gson body of
 * saveWorker/updateWorker; the JSON keys are the field names.
 */
public class Worker implements Serializable {

    /**
     * Primitive, so a JSON body without an id leaves 0 here.
     */
    private long id;
    private String name;
    /**
     * 2 女, 3 男
     */
    private int sex;
    private String telephone;
    /**
     * Kept as text; this class computes no age from it.
     */
    private String birthYear;
    /**
     * cm
     */
    private int height;
    /**
     * kg
     */
    private int weight;
    private String idNumber;
    /**
     * 户口所在地
     */
    private String nativePlace;
    /**
     * 当前住址
     */
    private String address;
    private String cityCode;
    /**
     * Latitude and longitude default to 0.0 when the JSON omits them, and that value cannot be
     * told apart from a real 0 position.
     */
    private double latitude;
    private double longitude;
    /**
     * ids of GlobalData.healthTypeIds/criminalTypeIds/mandarinTypeIds
     */
    private int healthCertificate;
    private int criminalRecord;
    private int pthLevel;
    /**
     * 0 未审核, 1 已审核, 2 审核中
     */
    private int approvalStatus;
    /**
     * Timestamp text in the server's own format; this class never parses it.
     */
    private String createTime;
    private String skillLevel;
    /**
     * EZVIZ camera the worker carries; empty when none
     */
    private String cameraDeviceSerial;
    /**
     * the camera's verify code
     */
    private String cameraCode;
    /**
     * 派单 list tick; kept on the client only.
     */
    private transient boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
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

    public int getHealthCertificate() {
        return healthCertificate;
    }

    public void setHealthCertificate(int healthCertificate) {
        this.healthCertificate = healthCertificate;
    }

    public int getCriminalRecord() {
        return criminalRecord;
    }

    public void setCriminalRecord(int criminalRecord) {
        this.criminalRecord = criminalRecord;
    }

    public int getPthLevel() {
        return pthLevel;
    }

    public void setPthLevel(int pthLevel) {
        this.pthLevel = pthLevel;
    }

    /**
     * Approval status, creation time, skill level and the camera fields have getters only; Gson
     * fills them from the server reply through reflection.
     */
    public int getApprovalStatus() {
        return approvalStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSkillLevel() {
        return skillLevel;
    }

    public String getCameraDeviceSerial() {
        return cameraDeviceSerial;
    }

    public String getCameraCode() {
        return cameraCode;
    }

    /**
     * The field is transient, so Gson leaves it out of a save or update body, and it reads back as
     * false after any Java deserialization.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Maps the sex code to its label: 2 gives 女, 3 gives 男, and any other value, including the
     * default 0 of an unset worker, gives an empty string.
     */
    public String getSexStr() {
        return sex == 2 ? "女" : sex == 3 ? "男" : "";
    }
}

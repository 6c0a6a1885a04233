/*
 * Carries one order between screens and to the server. The order form fills the editable fields
 * through setters. Status, cancel rules, timestamps, store and worker fields have only getters, so
 * they arrive only through deserialization. Money fields stay decimal strings, so nothing is
 * rounded here. Flags stay ints, and only isCharge is turned into a boolean. Because the whole
 * object, workerList included, is written into Intents with Java serialization, every object it
 * holds must be Serializable as well, or writing the extra throws.
 */
package com.zenvitra.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单. Travels in Intents as Serializable and is the Gson body of placeOrder/updateOrder; the
 * JSON keys are the field names. Times are "yyyy-MM-dd HH:mm:ss" strings.
 */
public class Order implements Serializable {

    /**
     * It has no setter, so its value comes only from deserialization.
     */
    private String orderNum;
    /**
     * 下单的加盟商用户id
     */
    private long createId;
    /**
     * see OrderStatusEnum
     */
    private int orderStatus;
    /**
     * 1 可取消, 2 不可取消, other: reject rules apply
     */
    private int enableCancel;
    /**
     * 退单截止时间
     */
    private String expiredTime;
    /**
     * 0 工人未出发
     */
    private int isSetOut;
    /**
     * order type key of GlobalBean.orderTypeList
     */
    private String orderType;
    /**
     * The label is stored apart from orderType, so setting one does not update the other and
     * callers must set both.
     */
    private String orderTypeDesc;
    private String cityCode;
    private String district;
    private String address;
    /**
     * Coordinates are doubles that stay 0.0 until they are set or received.
     */
    private double latitude;
    private double longitude;
    /**
     * Kept as text in the "yyyy-MM-dd HH:mm:ss" form. Comparing the two times means parsing them
     * with that pattern first.
     */
    private String beginTime;
    private String endTime;
    /**
     * 起拍价格
     */
    private String startingPrice;
    /**
     * 正常微信群价
     */
    private String weChatPrice;
    /**
     * 工人报酬
     */
    private String wage;
    /**
     * A decimal string like the other price fields. Arithmetic on it should go through BigDecimal
     * to stay exact.
     */
    private String amount;
    /**
     * Java leaves it at 0 until it is set or received.
     */
    private int workerNum;
    /**
     * 1 不限, 2 女, 3 男
     */
    private int workerSex;
    /**
     * 规格/数量
     */
    private String quantity;
    /**
     * 1 代收费用, 0 不代收
     */
    private int isCharge;
    private String remark;
    /**
     * 客户联系电话
     */
    private String telephoneNum;
    /**
     * above 0: the worker has contacted the customer
     */
    private int isCalled;
    private int isQuickOrder;
    private int city58OrderState;
    private int paymentType;
    private String fangxinImageTmp;
    /**
     * 0 while no store has taken the order
     */
    private long allianceIds;
    /**
     * 退单时间
     */
    private String recedeOrderTime;
    /**
     * These progress times are read-only. Each is null when the reply leaves it out, so check for
     * null before parsing.
     */
    private String arriveTime;
    private String leaveTime;
    private String signInTime;
    private String finishTime;
    /**
     * The list is null when the reply lacks it. The getter returns the held instance, so changing
     * that list changes this order.
     */
    private List<Worker> workerList;

    public String getOrderNum() {
        return orderNum;
    }

    public long getCreateId() {
        return createId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getEnableCancel() {
        return enableCancel;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public int getIsSetOut() {
        return isSetOut;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Setters exist only for the fields the order form edits.
     */
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderTypeDesc() {
        return orderTypeDesc;
    }

    public void setOrderTypeDesc(String orderTypeDesc) {
        this.orderTypeDesc = orderTypeDesc;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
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

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartingPrice() {
        return startingPrice;
    }

    public void setStartingPrice(String startingPrice) {
        this.startingPrice = startingPrice;
    }

    public String getWeChatPrice() {
        return weChatPrice;
    }

    public void setWeChatPrice(String weChatPrice) {
        this.weChatPrice = weChatPrice;
    }

    public String getWage() {
        return wage;
    }

    public void setWage(String wage) {
        this.wage = wage;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getWorkerNum() {
        return workerNum;
    }

    public void setWorkerNum(int workerNum) {
        this.workerNum = workerNum;
    }

    public int getWorkerSex() {
        return workerSex;
    }

    public void setWorkerSex(int workerSex) {
        this.workerSex = workerSex;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTelephoneNum() {
        return telephoneNum;
    }

    public void setTelephoneNum(String telephoneNum) {
        this.telephoneNum = telephoneNum;
    }

    public int getIsCalled() {
        return isCalled;
    }

    public int getIsQuickOrder() {
        return isQuickOrder;
    }

    public int getCity58OrderState() {
        return city58OrderState;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getFangxinImageTmp() {
        return fangxinImageTmp;
    }

    public long getAllianceIds() {
        return allianceIds;
    }

    public String getRecedeOrderTime() {
        return recedeOrderTime;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public List<Worker> getWorkerList() {
        return workerList;
    }

    /**
     * Only 1 reads as true. Both 0 and any other value, such as 2, give false.
     */
    public boolean isCharge() {
        return isCharge == 1;
    }

    /**
     * Takes the raw int rather than a boolean, so setIsCharge(2) stores 2 and isCharge() then
     * returns false.
     */
    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }
}

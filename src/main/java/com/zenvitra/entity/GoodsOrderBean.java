/*
 * Read-only record of one past stock order. It holds the status, shipping and contact details as
 * the server's display strings. It has no setters, so only deserialization fills it.
 */
package com.zenvitra.entity;

/**
 * 订货记录. JSON keys are the field names.
 */
public class GoodsOrderBean {

    private String orderStatusDesc;
    private String logisticsNumber;
    private String logisticsName;
    private String orderContact;
    private String orderTelephone;
    private String orderAddress;
    /**
     * Kept as text, so parse it before sorting or comparing.
     */
    private String createDate;

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public String getLogisticsNumber() {
        return logisticsNumber;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public String getOrderContact() {
        return orderContact;
    }

    public String getOrderTelephone() {
        return orderTelephone;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public String getCreateDate() {
        return createDate;
    }
}

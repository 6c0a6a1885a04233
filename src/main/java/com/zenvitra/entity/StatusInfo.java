/*
 * Carries one list entry's order status and order number, written through setters only.
 */
package com.zenvitra.entity;

/**
 * The order part of PostListInfo.
 */
public class StatusInfo {

    private String orderStatus;
    private String orderNum;

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}

/*
 * Read-only row shared by the referred-customer and customer-spending lists. Amounts and dates
 * stay server strings, and type is the one numeric field, which tells an order apart from a card
 * purchase.
 */
package com.zenvitra.entity;

/**
 * 推荐客户 / 客户消费 row. type: 0 下单消费, 2 购买储值卡.
 */
public class InviteUserInfo {

    private String telephoneNum;
    private String amount;
    private int type;
    private String createDate1;
    /**
     * 推荐客户的电话
     */
    private String newSpare1;
    /**
     * 下单状态 text
     */
    private String statusOrder;

    public String getTelephoneNum() {
        return telephoneNum;
    }

    public String getAmount() {
        return amount;
    }

    public int getType() {
        return type;
    }

    public String getCreateDate1() {
        return createDate1;
    }

    public String getNewSpare1() {
        return newSpare1;
    }

    public String getStatusOrder() {
        return statusOrder;
    }
}

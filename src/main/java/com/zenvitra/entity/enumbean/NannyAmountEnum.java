/*
 * Lists fixed salary thresholds as string keys paired with display text, starting with "0" for no
 * limit. getEnumType finds a constant by exact key, and getList turns every constant into a
 * DataBean key-text pair in declaration order.
 */
package com.zenvitra.entity.enumbean;

import com.zenvitra.baselib.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

public enum NannyAmountEnum {

    AMOUNT_0("0", "不限"), //0　不限
    AMOUNT_4000("4000", "4000元以上"), //4000　4000元以上
    AMOUNT_5000("5000", "5000元以上"), //5000
    AMOUNT_6000("6000", "6000元以上"), //6000
    AMOUNT_7000("7000", "7000元以上"), //7000
    AMOUNT_8000("8000", "8000元以上"), //8000　
    AMOUNT_9000("9000", "9000元以上"), //9000　
    AMOUNT_10000("10000", "10000元以上"); //10000
    private String key;
    private String name;

    private NannyAmountEnum(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * The comparison is exact string equality, so "4500" or "4000.00" matches nothing and falls
     * back to AMOUNT_0. A null key also returns AMOUNT_0, because getKey().equals(null) is false.
     */
    public static NannyAmountEnum getEnumType(String key) {
        NannyAmountEnum[] naes = NannyAmountEnum.values();
        for (int i = 0; i < naes.length; i++) {
            if (naes[i].getKey().equals(key)) {
                return naes[i];
            }
        }
        return NannyAmountEnum.AMOUNT_0;
    }

    /**
     * Builds a new list on each call, with eight entries from "0" through "10000" in declaration
     * order.
     */
    public static List<DataBean> getList() {
        NannyAmountEnum[] naes = NannyAmountEnum.values();
        List<DataBean> list = new ArrayList<DataBean>();
        for (int i = 0; i < naes.length; i++) {
            list.add(new DataBean(naes[i].key, naes[i].name));
        }
        return list;
    }
}

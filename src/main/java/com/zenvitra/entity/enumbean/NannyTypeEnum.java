/*
 * Maps int worker type codes 0 to 11 to display text, with 0 meaning no limit. getEnumType finds a
 * constant by code, and getList turns all twelve into DataBean pairs keyed by the code as a
 * string.
 */
package com.zenvitra.entity.enumbean;

import com.zenvitra.baselib.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

public enum NannyTypeEnum {

    NONE(0, "不限"),//0
    TYPE_MATRON(1, "月嫂"), //1　月嫂
    TYPE_INFANT_NURSE(2, "育儿嫂"), //2　育儿嫂
    TYPE_PROLACTIN_DIVISION(3, "催乳师"), //3　催乳师
    TYPE_POSTPARTUM(4, "产后修复师"), //4　产后修复师
    TYPE_NANNY(5, "保姆"), //5　保姆
    TYPE_AGED(6, "老年护理"),
    TYPE_HOURS(7, "钟点工"),
    TYPE_NURSING(8, "护工"),
    TYPE_COOK(9, "厨师"),
    TYPE_SECURITY(10, "保安"),
    TYPE_CLEANING(11, "保洁");
    private int key;
    private String name;

    private NannyTypeEnum(int key, String name) {
        this.key = key;
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * A code with no constant, such as 12 or -1, returns NONE rather than failing.
     */
    public static NannyTypeEnum getEnumType(int key) {
        NannyTypeEnum[] ntes = NannyTypeEnum.values();
        for (int i = 0; i < ntes.length; i++) {
            if (ntes[i].getKey() == key) {
                return ntes[i];
            }
        }
        return NannyTypeEnum.NONE;
    }

    /**
     * Keys are written as String.valueOf(key), so "5" comes back from a DataBean and must be
     * parsed with Integer.parseInt before calling getEnumType.
     */
    public static List<DataBean> getList() {
        NannyTypeEnum[] ntes = NannyTypeEnum.values();
        List<DataBean> list = new ArrayList<DataBean>();
        for (int i = 0; i < ntes.length; i++) {
            list.add(new DataBean(String.valueOf(ntes[i].key), ntes[i].name));
        }
        return list;
    }
}

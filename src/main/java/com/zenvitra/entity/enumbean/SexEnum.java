package com.zenvitra.entity.enumbean;

import com.zenvitra.baselib.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

public enum SexEnum {

    /**
     * Keys run 3, 2, 1 in declaration order, and getList keeps that order.
     */
    NONE(3, "不限"), //就是不限
    HOME(2, "男"), //男
    NOHOME(1, "女"); //女
    private int key;
    private String name;

    private SexEnum(int key, String name) {
        this.key = key;
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public static SexEnum getEnumType(int key) {
        SexEnum[] ses = SexEnum.values();
        for (int i = 0; i < ses.length; i++) {
            if (ses[i].getKey() == key) {
                return ses[i];
            }
        }
        // Unknown keys, including 0, fall back to HOME, key 2 (男), not to NONE.
        return SexEnum.HOME;
    }

    public static List<DataBean> getList() {
        SexEnum[] ses = SexEnum.values();
        List<DataBean> list = new ArrayList<DataBean>();
        for (int i = 0; i < ses.length; i++) {
            list.add(new DataBean(String.valueOf(ses[i].key), ses[i].name));
        }
        return list;
    }
}

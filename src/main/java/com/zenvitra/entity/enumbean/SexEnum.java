package com.zenvitra.entity.enumbean;

import com.zenvitra.baselib.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

public enum SexEnum {

    /**
     * The codes of Order.workerSex and Worker.sex: 1 不限, 3 男, 2 女.
     */
    NONE(1, "不限"), //就是不限
    HOME(3, "男"), //男
    NOHOME(2, "女"); //女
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
        // Unknown keys, including 0, fall back to HOME (男), not to NONE.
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

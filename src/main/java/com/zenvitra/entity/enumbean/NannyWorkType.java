/*
 * Maps a live-in choice code to display text: -1 for no limit, 1 for live-in, 0 for not live-in.
 * getList emits them in that order as string keys "-1", "1" and "0".
 */
package com.zenvitra.entity.enumbean;

import com.zenvitra.baselib.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 是否住家
 */
public enum NannyWorkType {

    NONE(-1, "不限"), //不限
    HOME(1, "住家"), //住家
    NOHOME(0, "不住家"); //不住家
    private int key;
    private String name;

    private NannyWorkType(int key, String name) {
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
     * An unknown code falls back to HOME, not NONE. For example, getEnumType(5) returns HOME.
     */
    public static NannyWorkType getEnumType(int key) {
        NannyWorkType[] types = NannyWorkType.values();
        for (int i = 0; i < types.length; i++) {
            if (types[i].getKey() == key) {
                return types[i];
            }
        }
        return NannyWorkType.HOME;
    }

    public static List<DataBean> getList() {
        NannyWorkType[] types = NannyWorkType.values();
        List<DataBean> list = new ArrayList<DataBean>();
        for (int i = 0; i < types.length; i++) {
            list.add(new DataBean(String.valueOf(types[i].key), types[i].name));
        }
        return list;
    }
}

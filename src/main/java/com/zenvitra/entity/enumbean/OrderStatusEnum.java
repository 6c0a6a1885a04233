/*
 * Maps int order status codes 1 to 11 to display text and a color resource id, with OTHER (key -1)
 * as the catch-all. getEnumType resolves a code for showing a status, and getList exposes
 * code-text pairs without the colors.
 */
package com.zenvitra.entity.enumbean;

import com.zenvitra.baselib.R;
import com.zenvitra.baselib.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Colors come from two resource classes, com.zenvitra.baselib.R and com.zenvitra.jiamitem.R, so
 * both must be available when this compiles.
 */
public enum OrderStatusEnum {

    UNDISPATCH(1, "未指派", R.color.col_ff351d), //未指派
    UNORDER(2, "未接单", R.color.col_ff351d), //未接单
    UNSIGN(3, "未签到", com.zenvitra.jiamitem.R.color.black3), //未签到
    UNFEEDBACK(4, "未反馈", com.zenvitra.jiamitem.R.color.black3), //未反馈
    COMPLETE(5, "已完成", com.zenvitra.jiamitem.R.color.c_909090), //已完成
    CANCLE(6, "已取消", com.zenvitra.jiamitem.R.color.c_b0b0b0), //已取消
    REFUND(7, "申请退款", com.zenvitra.jiamitem.R.color.maincolor), //申请退款
    REFUND1(8, "退款中", R.color.col_ff351d), //退款中
    REFUND2(9, "退款成功", com.zenvitra.jiamitem.R.color.c_909090), //退款成功
    REFUND3(10, "退款失败", R.color.col_ff351d), //退款失败
    EVALUATION(11, "已评价", com.zenvitra.jiamitem.R.color.c_909090), //已评价
    OTHER(-1, "其他", com.zenvitra.jiamitem.R.color.c_b0b0b0); //其他
    private int key;
    private String name;
    private int colorResId;

    /**
     * A constant built with this constructor would keep colorResId at 0, because only the
     * three-argument form assigns it.
     */
    private OrderStatusEnum(int key, String name) {
        this.key = key;
        this.name = name;
    }

    private OrderStatusEnum(int key, String name, int colorResId) {
        this.key = key;
        this.name = name;
        this.colorResId = colorResId;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getColorResId() {
        return colorResId;
    }

    /**
     * A code with no constant, such as 0 or 12, returns OTHER. getEnumType(-1) also returns OTHER,
     * since that is OTHER's own key.
     */
    public static OrderStatusEnum getEnumType(int key) {
        OrderStatusEnum[] oses = OrderStatusEnum.values();
        for (int i = 0; i < oses.length; i++) {
            if (oses[i].getKey() == key) {
                return oses[i];
            }
        }
        return OrderStatusEnum.OTHER;
    }

    /**
     * All twelve constants are included, OTHER last as "-1". The colors are dropped, so a caller
     * holding a DataBean key has to go back through getEnumType to get the color.
     */
    public static List<DataBean> getList() {
        OrderStatusEnum[] oses = OrderStatusEnum.values();
        List<DataBean> list = new ArrayList<DataBean>();
        for (int i = 0; i < oses.length; i++) {
            list.add(new DataBean(String.valueOf(oses[i].key), oses[i].name));
        }
        return list;
    }
}

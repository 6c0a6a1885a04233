package com.zenvitra.util;

import android.text.TextUtils;
import android.widget.TextView;

import com.zenvitra.entity.Order;

/**
 * Shows order fields the same way on the order screens. The grab forms are for an order still in
 * the grab pool: only its area and a masked phone number until a store has taken it.
 */
public class OrderUtils {

    private final Order mOrder;

    public OrderUtils(Order order) {
        mOrder = order;
    }

    public void showIsCharge(TextView textView) {
        textView.setText(mOrder.isCharge() ? "需要代收费用" : "不需要代收费用");
    }

    /**
     * "yyyy-MM-dd HH:mm", with " - HH:mm" of the end time when the order has one.
     */
    public void showServiceTime(TextView textView) {
        String begin = mOrder.getBeginTime();
        String text = begin.substring(0, begin.lastIndexOf(":"));
        String end = mOrder.getEndTime();
        if (!TextUtils.isEmpty(end) && end.length() >= 16) {
            text += " - " + end.substring(11, 16);
        }
        textView.setText(text);
    }

    public void showPhone(TextView textView) {
        textView.setText(mOrder.getTelephoneNum());
    }

    public String getGrabAddress() {
        return TextUtils.isEmpty(mOrder.getDistrict()) ? mOrder.getAddress() : mOrder.getDistrict();
    }

    /**
     * "138****5678" style.
     */
    public String getGrabContactPhoneNum() {
        String phone = mOrder.getTelephoneNum();
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

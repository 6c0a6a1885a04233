/*
 * Binds one consumer income record per row of the shared promotion-record layout: its index, phone
 * number, amount with a yuan suffix, a type label and date. Unlike the other adapters on this
 * layout, it also fills and shows tv_type and colors the amount by its sign.
 */
package com.zenvitra.jiamitem.promotion.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.InviteUserInfo;
import com.zenvitra.jiamitem.R;

public class InviteConsumerIncomerRecordAdapter extends BaseQuickAdapter<InviteUserInfo, BaseViewHolder> {

    public InviteConsumerIncomerRecordAdapter() {
        super(R.layout.item_promotion_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteUserInfo item) {
        // Integer addition runs before string concatenation, so layout position 0 renders as "1、".
        helper.setText(R.id.tv_number, helper.getLayoutPosition() + 1 + "、");
        helper.setText(R.id.tv_phone, item.getTelephoneNum());
        helper.setText(R.id.tv_content, item.getAmount() + "元");
        // In this BaseViewHolder, true makes tv_type visible. The other adapters sharing this
        // layout never touch it.
        helper.setGone(R.id.tv_type, true);

        // Type 2 and type 0 get their own labels. Every other value, including 1, falls to the
        // generic label.
        if (item.getType() == 2) {
            helper.setText(R.id.tv_type, "购买储值卡");
        } else if (item.getType() == 0) {
            helper.setText(R.id.tv_type, "下单消费");
        } else {
            helper.setText(R.id.tv_type, "其他");
        }

        // TextUtils.isEmpty also covers null. A null, empty or minus-prefixed amount takes
        // c_e02020: for example, "15" gets c_fa6400 and "-15" gets c_e02020.
        if (!TextUtils.isEmpty(item.getAmount()) && !item.getAmount().startsWith("-")) {
            helper.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.c_fa6400));
        } else {
            helper.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.c_e02020));
        }
        helper.setText(R.id.tv_date, item.getCreateDate1());
    }
}

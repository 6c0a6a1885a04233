/*
 * Binds one QR-code invitee per row of the shared promotion-record layout. Each row shows a
 * 1-based index, the identification value in the phone slot, the status text as content and the
 * creation date. No color or type label is set.
 */
package com.zenvitra.jiamitem.promotion.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.InviteQRUserInfo;
import com.zenvitra.jiamitem.R;

public class InviteQRCodeUserRecordAdapter extends BaseQuickAdapter<InviteQRUserInfo, BaseViewHolder> {

    public InviteQRCodeUserRecordAdapter() {
        super(R.layout.item_promotion_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteQRUserInfo item) {
        helper.setText(R.id.tv_number, helper.getLayoutPosition() + 1 + "、");
        helper.setText(R.id.tv_phone, item.getIdentification());
        helper.setText(R.id.tv_content, item.getStatus());
        helper.setText(R.id.tv_date, item.getCreateDate1());
    }
}

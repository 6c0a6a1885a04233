/*
 * Binds one invited-consumer record per row of the shared promotion-record layout. Each row shows
 * a 1-based index, getNewSpare1 in the phone slot, getStatusOrder as the content and the creation
 * date. No color or type label is set here.
 */
package com.zenvitra.jiamitem.promotion.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.InviteUserInfo;
import com.zenvitra.jiamitem.R;

public class InviteConsumerRecordAdapter extends BaseQuickAdapter<InviteUserInfo, BaseViewHolder> {

    public InviteConsumerRecordAdapter() {
        super(R.layout.item_promotion_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteUserInfo item) {
        helper.setText(R.id.tv_number, helper.getLayoutPosition() + 1 + "、");
        helper.setText(R.id.tv_phone, item.getNewSpare1());
        helper.setText(R.id.tv_content, item.getStatusOrder());
        helper.setText(R.id.tv_date, item.getCreateDate1());
    }
}

/*
 * Binds one invited worker per row of the shared promotion-record layout. Each row shows the phone
 * number, an approval-status label with a matching color, and the creation time.
 */
package com.zenvitra.jiamitem.promotion.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;

public class InviteWorkerRecordAdapter extends BaseQuickAdapter<Worker, BaseViewHolder> {

    public InviteWorkerRecordAdapter() {
        super(R.layout.item_promotion_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, Worker item) {
        helper.setText(R.id.tv_number, helper.getLayoutPosition() + 1 + "、");
        helper.setText(R.id.tv_phone, item.getTelephone());
        // Status 0 maps to black3 and status 1 to c_73d13d. Every other value, such as 2 or -1,
        // shows the third label in c_27b2ff. The color is set in every branch, so a recycled row
        // never keeps the previous item's color.
        if (item.getApprovalStatus() == 0) {
            helper.setText(R.id.tv_content, "未审核");
            helper.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.black3));
        } else if (item.getApprovalStatus() == 1) {
            helper.setText(R.id.tv_content, "已审核");
            helper.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.c_73d13d));
        } else {
            helper.setText(R.id.tv_content, "审核中");
            helper.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.c_27b2ff));
        }

        helper.setText(R.id.tv_date, item.getCreateTime());

    }
}

/*
 * Binds one worker income record per row of the shared promotion-record layout. The mode passed at
 * construction chooses between the total amount and the commission. The content color is fixed to
 * black3 for every row.
 */
package com.zenvitra.jiamitem.promotion.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.InviteWorkerIncomeBean;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.promotion.fragment.PromotionDetailFragment;

public class InviteWorkeIncomerRecordAdapter extends BaseQuickAdapter<InviteWorkerIncomeBean, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime and compared against
     * PromotionDetailFragment.TYPE_WORKER_ALLINCOME on every bind.
     */
    private int type;

    public InviteWorkeIncomerRecordAdapter(int type) {
        super(R.layout.item_promotion_record);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteWorkerIncomeBean item) {
        helper.setText(R.id.tv_number, helper.getLayoutPosition() + 1 + "、");
        helper.setText(R.id.tv_phone, item.getWorkerName());
        // Only TYPE_WORKER_ALLINCOME (2) shows getAmount. Any other mode, such as
        // TYPE_WORKER_INCOME (3), shows getCommission.
        if (type == PromotionDetailFragment.TYPE_WORKER_ALLINCOME) {
            helper.setText(R.id.tv_content, item.getAmount() + "元");
        } else {
            helper.setText(R.id.tv_content, item.getCommission() + "元");
        }
        helper.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.black3));
        helper.setText(R.id.tv_date, item.getCreateTime());
    }
}

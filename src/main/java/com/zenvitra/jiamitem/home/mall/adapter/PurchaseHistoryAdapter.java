/*
 * Shows one past order per row by copying its status text, logistics number, carrier name,
 * contact, address, telephone and creation date straight into text views, with no formatting here.
 */
package com.zenvitra.jiamitem.home.mall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.GoodsOrderBean;
import com.zenvitra.jiamitem.R;

public class PurchaseHistoryAdapter extends BaseQuickAdapter<GoodsOrderBean, BaseViewHolder> {


    /**
     * No list is passed in, so the adapter starts empty until data is supplied to it.
     */
    public PurchaseHistoryAdapter() {
        super(R.layout.item_purchase_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsOrderBean item) {
        helper.setText(R.id.tv_order_status, item.getOrderStatusDesc());
        helper.setText(R.id.tv_delivery_num, item.getLogisticsNumber());
        helper.setText(R.id.tv_delivery_type, item.getLogisticsName());
        helper.setText(R.id.tv_name, item.getOrderContact());
        helper.setText(R.id.tv_address, item.getOrderAddress());
        helper.setText(R.id.tv_telphone, item.getOrderTelephone());
        helper.setText(R.id.tv_order_time, item.getCreateDate());

    }
}

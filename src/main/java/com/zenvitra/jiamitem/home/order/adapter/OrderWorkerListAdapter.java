/*
 * Shows each worker in an order with a masked name, their sex text and a masked phone number.
 */
package com.zenvitra.jiamitem.home.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;

public class OrderWorkerListAdapter extends BaseQuickAdapter<Worker, BaseViewHolder> {

    public OrderWorkerListAdapter() {
        super(R.layout.item_order_worker_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Worker item) {
        String sex = item.getSexStr();
        // Keeps only the first character of the name followed by "**", so the name must hold at
        // least one character.
        helper.setText(R.id.tv_worker_name,
                "姓名：" + item.getName().substring(0, 1) + "**     " + sex);

        String phoneStr = item.getTelephone();
        // Keeps the first three digits and everything from index 7: "13812345678" becomes
        // "138****5678". The number needs at least seven characters.
        helper.setText(R.id.tv_worker_phone, "电话：" + phoneStr.substring(0, 3) + "****" + phoneStr.substring(7));
    }
}

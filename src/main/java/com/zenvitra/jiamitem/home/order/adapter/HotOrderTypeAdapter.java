/*
 * Shows each hot service type as a grid cell holding its name.
 */
package com.zenvitra.jiamitem.home.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.baselib.bean.DataBean;
import com.zenvitra.jiamitem.R;

public class HotOrderTypeAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {

    public HotOrderTypeAdapter() {
        super(R.layout.item_hot_order_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataBean item) {
        // replace removes every occurrence of this text, not just a leading prefix.
        helper.setText(R.id.tv_type_name, item.getName().replace("油烟机-", ""));
    }
}

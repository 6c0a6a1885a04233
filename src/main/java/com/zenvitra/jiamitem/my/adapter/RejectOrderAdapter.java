/*
 * Binds each Order to a row of the reject-order list, showing service type, address, start time
 * trimmed of its last time field, worker count and the reject time, with the status label hidden.
 */
package com.zenvitra.jiamitem.my.adapter;

import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.Order;
import com.zenvitra.jiamitem.R;

public class RejectOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    InputFilter.LengthFilter lengthFilter=new InputFilter.LengthFilter(10);
    public RejectOrderAdapter() {
        super(R.layout.item_reject_order_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        TextView address = helper.getView(R.id.info_address);
        TextView time = helper.getView(R.id.info_time);
        TextView title = helper.getView(R.id.info_title);
        TextView info_status = helper.getView(R.id.info_status);
        TextView content = helper.getView(R.id.info_content);
        title.setText("服务类型：");
        title.setText("服务类型：" + item.getOrderTypeDesc());
        address.setText("地点：" + item.getAddress());

        String strTime = item.getBeginTime();
        // The time is cut before its last colon, so "08:30:00" shows as "08:30"; beginTime must
        // contain a colon, or lastIndexOf gives -1 and substring throws.
        time.setText("时间：" + strTime.substring(0, strTime.lastIndexOf(":")));
       helper.setText(R.id.tv_reject_time,"退单时间："+item.getRecedeOrderTime());
       // In this adapter library setGone's boolean means visible, so true keeps the reject-time
       // row shown.
       helper.setGone(R.id.tv_reject_time,true);
        info_status.setVisibility(View.GONE);

        content.setText("工人数量：" + item.getWorkerNum());
    }
}

/*
 * Shows each Worker as a row with name, phone, approval status text and a checkbox, storing the
 * tick on the Worker itself so callers read selections from the data list.
 */
package com.zenvitra.jiamitem.home.order.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;

public class DispatchOrderAdapter extends BaseQuickAdapter<Worker, BaseViewHolder> {

    public DispatchOrderAdapter() {
        super(R.layout.item_dispatch_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, Worker item) {
        helper.setText(R.id.tv_name, "工人姓名：" + item.getName());
        helper.setText(R.id.tv_phone, "工人电话：" + item.getTelephone());

        // Any approval status other than 0, 1 or 2 keeps this default text.
        String status = "未审核";
        switch (item.getApprovalStatus()) {
            case 0:
                status = "未审核";
                break;
            case 1:
                status = "已审核";
                break;
            case 2:
                status = "审核中";
                break;
        }
        helper.setText(R.id.tv_status, "工人状态：" + status);

        CheckBox checkBox = helper.getView(R.id.checkbox);
        // The selection is written onto the Worker item itself via setSelected, not kept in the
        // adapter.
        // A recycled box drops its former worker's listener before it shows this worker's state.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isSelected());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes straight to the bound Worker, so the tick survives the row being scrolled
                // away and rebound.
                item.setSelected(isChecked);
            }
        });
    }
}

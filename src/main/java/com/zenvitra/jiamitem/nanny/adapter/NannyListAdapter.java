/*
 * Binds each NannyEntity to one row of the item_nanny_list layout, filling title, address, contact
 * and phone with fixed label prefixes. The pay text is either a single amount or a low-high range
 * built from the two salary bounds. A tap on the contact name is reported as a child click rather
 * than a row click.
 */
package com.zenvitra.jiamitem.nanny.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.NannyEntity;
import com.zenvitra.jiamitem.R;

public class NannyListAdapter extends BaseQuickAdapter<NannyEntity, BaseViewHolder> {


    public NannyListAdapter() {
        super(R.layout.item_nanny_list);
    }
    /**
     * Empties the adapter's own backing list in place and redraws, so every row disappears without
     * a new list being set.
     */
    public void clearData(){
        mData.clear();
        notifyDataSetChanged();
    }
    @Override
    protected void convert(BaseViewHolder helper, NannyEntity item) {
        helper.setText(R.id.tv_name, item.getOrderTitle());
        helper.setText(R.id.tv_work_address,"工作地址："+item.getWorkAddress());
        helper.setText(R.id.tv_contact_name, "联系人："+item.getContactName());
        helper.setText(R.id.tv_telphone, "联系电话："+item.getContactTelephone());
        // Falls back to workMoney when either bound is empty; bound strings that are equal print
        // only once.
        if (TextUtils.isEmpty(item.getWorkerSalaryStart())) {
            helper.setText(R.id.tv_income, item.getWorkMoney() + "元");
        } else {
            if (TextUtils.isEmpty(item.getWorkerSalaryEnd())) {
                helper.setText(R.id.tv_income, item.getWorkMoney() + "元");
            } else if (item.getWorkerSalaryStart().equals(item.getWorkerSalaryEnd())) {
                helper.setText(R.id.tv_income, item.getWorkerSalaryStart() + "元");
            } else {
                // Both bounds must parse as numbers here, and the smaller one goes first: start
                // "5000" with end "3000" shows "3000-5000元".
                if (Double.parseDouble(item.getWorkerSalaryStart()) < Double.parseDouble(item.getWorkerSalaryEnd())) {
                    helper.setText(R.id.tv_income, item.getWorkerSalaryStart() + "-" + item.getWorkerSalaryEnd() + "元");
                } else {
                    helper.setText(R.id.tv_income, item.getWorkerSalaryEnd() + "-" + item.getWorkerSalaryStart() + "元");
                }

            }

        }
        // Taps on the contact name arrive through the adapter's item child click listener.
        helper.addOnClickListener(R.id.tv_contact_name);


    }
}

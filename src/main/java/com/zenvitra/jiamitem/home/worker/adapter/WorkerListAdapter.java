/*
 * Binds each Worker onto one row of the workeradapter layout, turning the approval status and sex
 * codes into labelled text and prefixing every other field with its label.
 */
package com.zenvitra.jiamitem.home.worker.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;

public class WorkerListAdapter extends BaseQuickAdapter<Worker, BaseViewHolder> {
    public WorkerListAdapter() {
        super(R.layout.workeradapter);

    }

    @Override
    protected void convert(BaseViewHolder helper, Worker item) {
        // All five views are looked up on every bind; this adapter does not cache them on the
        // holder.
        TextView info_name = helper.getView(R.id.info_name);
        TextView info_sex = helper.getView(R.id.info_sex);
        TextView info_time = helper.getView(R.id.info_time);
        TextView info_type = helper.getView(R.id.info_type);
        TextView info_phone = helper.getView(R.id.info_phone);
        String status = "";
        // An approval status of 1 shows the approved label and 2 the in-review label. Any other
        // value, including 0, shows the not-approved label.
        if(item.getApprovalStatus() == 1){
            status = "已审核";
        }else if(item.getApprovalStatus() == 2){
            status = "审核中";
        }else{
            status = "未审核";
        }
        helper.setText(R.id.tv_status,"审核状态："+status);
        if (item != null) {

            info_name.setText("姓名："+item.getName());
            // A sex code of 2 shows female and 3 shows male. Any other code hides the row with
            // GONE so that it takes no space. Each branch sets the visibility because recycled
            // rows keep whatever state the last bind left.
            if (item.getSex() == 2) {
                info_sex.setVisibility(View.VISIBLE);
                info_sex.setText("性别：女");
            } else if (item.getSex() == 3) {
                info_sex.setVisibility(View.VISIBLE);
                info_sex.setText("性别：男");
            } else {
                info_sex.setVisibility(View.GONE);
            }
            info_time.setText("服务时间："+ item.getCreateTime());
            info_type.setText("技能等级："+ item.getSkillLevel());
            info_phone.setText("联系电话："+item.getTelephone());
        }
    }
}

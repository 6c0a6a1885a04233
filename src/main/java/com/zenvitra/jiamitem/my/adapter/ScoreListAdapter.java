/*
 * Binds each score record to a row, showing its creation date and remark, with the remark colored
 * by the record's add/reduce flag.
 */
package com.zenvitra.jiamitem.my.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.ScoreEntitiy;
import com.zenvitra.jiamitem.R;

public class ScoreListAdapter extends BaseQuickAdapter<ScoreEntitiy, BaseViewHolder> {
    public ScoreListAdapter() {
        super(R.layout.item_score_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreEntitiy item) {
        helper.setText(R.id.tv_time,item.getCreateDate());
        // 0 gives black3, 2 gives maincolor, and every other value, 1 included, falls through to
        // red.
        if(item.getAddReduce()==0){
            helper.setTextColor(R.id.tv_remark,ContextCompat.getColor(mContext,R.color.black3));
        }else if(item.getAddReduce()==2){
            helper.setTextColor(R.id.tv_remark,ContextCompat.getColor(mContext,R.color.maincolor));
        }else {
            helper.setTextColor(R.id.tv_remark,ContextCompat.getColor(mContext,R.color.red));
        }
        helper.setText(R.id.tv_remark,item.getRemark());
    }
}

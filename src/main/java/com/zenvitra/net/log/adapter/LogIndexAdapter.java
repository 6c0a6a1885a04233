/*
 * Shows a list of strings, one per item_log_index row, with each string as the row title.
 */
package com.zenvitra.net.log.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.jiamitem.R;

import java.util.List;

public class LogIndexAdapter  extends BaseQuickAdapter<String, BaseViewHolder> {
    public LogIndexAdapter(@Nullable List<String> data) {
        super(R.layout.item_log_index, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The title id comes from the base library's R class, while the row layout comes from this
        // module's R class.
        helper.setText(com.zenvitra.baselib.R.id.tv_title, item);
    }
}

/*
 * Fills one item_request_log row per request log entry with its name, URL, status and formatted
 * request time.
 */
package com.zenvitra.net.log.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.datepicker.DateFormatUtils;
import com.zenvitra.jiamitem.R;
import com.zenvitra.net.log.RequestLogEntity;

import java.util.List;

public class RequestLogListAdapter extends BaseQuickAdapter<RequestLogEntity, BaseViewHolder> {
    public RequestLogListAdapter(@Nullable List<RequestLogEntity> data) {
        super(R.layout.item_request_log, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RequestLogEntity item) {
        // The name and the URL share the title view, split onto two lines by the newline.
        helper.setText(com.zenvitra.baselib.R.id.tv_title, item.getName() + "\n" + item.getUrl());
        helper.setText(R.id.tv_result, item.getStatus());
        // The stored time is formatted with a 24-hour, second-precision pattern and prefixed with
        // its label.
        helper.setText(R.id.tv_time, "请求时间：" + DateFormatUtils.long2Str(item.getTime(), "yyyy-MM-dd HH:mm:ss"));
    }
}

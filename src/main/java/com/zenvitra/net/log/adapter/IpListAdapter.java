/*
 * Binds each server preset to one item_ip_list row, showing its name and its two addresses with
 * SSO and API labels.
 */
package com.zenvitra.net.log.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.jiamitem.R;
import com.zenvitra.net.log.IpEntity;

import java.util.List;

public class IpListAdapter extends BaseQuickAdapter<IpEntity, BaseViewHolder> {
    public IpListAdapter(@Nullable List<IpEntity> data) {
        super(R.layout.item_ip_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IpEntity item) {
        helper.setText(R.id.tv_name, item.getName());
        // String concatenation turns a null address into the text null rather than failing.
        helper.setText(R.id.tv_sso, "SSO：" + item.getSsoIp());
        helper.setText(R.id.tv_api, "API：" + item.getApiIp());
    }
}

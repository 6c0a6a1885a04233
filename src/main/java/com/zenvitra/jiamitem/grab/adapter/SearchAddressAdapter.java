/*
 * Shows each input tip as a row with its place name and, in full-width parentheses, its district.
 */
package com.zenvitra.jiamitem.grab.adapter;

import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.jiamitem.R;

public class SearchAddressAdapter extends BaseQuickAdapter<Tip, BaseViewHolder> {

    public SearchAddressAdapter() {
        super(R.layout.item_search_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tip item) {
        helper.setText(R.id.tv_address, item.getName());
        helper.setText(R.id.tv_city, "（" + item.getDistrict() + "）");
    }
}

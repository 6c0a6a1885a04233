/*
 * Read-only binding for the order confirmation list: name, a line total when the unit price is
 * positive, and an "x N" quantity label; it has no AddWidget, so counts cannot be changed from
 * these rows.
 */
package com.zenvitra.jiamitem.home.mall.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.GoodsBean;
import com.zenvitra.jiamitem.R;

import java.math.BigDecimal;
import java.util.List;

public class GoodsConfirmAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {
    BigDecimal zero;

    public GoodsConfirmAdapter(@Nullable List<GoodsBean> data) {
        super(R.layout.item_goods_confirm, data);
        zero = new BigDecimal(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsBean data) {
        holder.setText(R.id.car_name, data.getName());
        if (data.getPrice().compareTo(zero) > 0) {
            holder.setGone(R.id.car_price, true);
            // Same total as the cart row: unit price times selected count, e.g. 4.00 × 2 = 8.00.
            holder.setText(R.id.car_price, data.getStrPrice(mContext, data.getPrice().multiply(BigDecimal.valueOf(data.getSelectCount()))));
        } else {
            holder.setGone(R.id.car_price, false);
        }
        ((TextView) holder.getView(R.id.tv_count)).setText("x " + data.getSelectCount());
    }
}

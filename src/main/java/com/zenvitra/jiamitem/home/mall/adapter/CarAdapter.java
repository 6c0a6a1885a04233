/*
 * Binds each cart entry to an item_car row: its name, a line total shown only when the unit price
 * is positive, and an AddWidget wired to the shared click callback so quantity taps reach whoever
 * created the adapter.
 */
package com.zenvitra.jiamitem.home.mall.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.GoodsBean;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.widget.AddWidget;

import java.math.BigDecimal;
import java.util.List;

public class CarAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {
    private AddWidget.OnAddClick onAddClick;
    /**
     * Kept for compareTo checks; compareTo is needed because BigDecimal.equals would treat 0 and
     * 0.00 as different values.
     */
    BigDecimal zero;

    public CarAdapter(@Nullable List<GoodsBean> data, AddWidget.OnAddClick onAddClick) {
        super(R.layout.item_car, data);
        this.onAddClick = onAddClick;
        zero = new BigDecimal(0);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsBean data) {
        holder.setText(R.id.car_name, data.getName());
        if (data.getPrice().compareTo(zero) > 0) {
            holder.setGone(R.id.car_price, true);
            // Line total is unit price times selected count, e.g. 2.50 × 3 = 7.50, then formatted
            // by getStrPrice; passing true to setGone shows the view and false collapses it.
            holder.setText(R.id.car_price, data.getStrPrice(mContext, data.getPrice().multiply(BigDecimal.valueOf(data.getSelectCount()))));
        } else {
            holder.setGone(R.id.car_price, false);
        }
        ((AddWidget) holder.getView(R.id.car_addwidget)).setData(onAddClick, data);
    }
}

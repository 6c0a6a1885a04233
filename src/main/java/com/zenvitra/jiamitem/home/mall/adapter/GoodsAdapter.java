/*
 * Renders goods rows and marks where each category begins so a sticky header can be drawn. convert
 * fills name, icon, stock and price, and registers clicks on the add widget and row body for the
 * adapter's child-click listener. It then compares the row's category with the row above in flist
 * to pick one of three tags stored on food_main. flist is the same list given to the base adapter,
 * so its indexes line up with adapter positions.
 */
package com.zenvitra.jiamitem.home.mall.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.GoodsBean;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.widget.AddWidget;
import com.zenvitra.util.SpanUtil;

import java.math.BigDecimal;
import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {
    /**
     * FIRST_STICKY_VIEW tags position 0, HAS_STICKY_VIEW a row whose category differs from the one
     * above, NONE_STICKY_VIEW a row inside a category.
     */
    public static final int FIRST_STICKY_VIEW = 1;
    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;
    private AddWidget.OnAddClick onAddClick;
    private List<GoodsBean> flist;
    BigDecimal zero;

    public GoodsAdapter(@Nullable List<GoodsBean> data, AddWidget.OnAddClick onAddClick) {
        super(R.layout.item_goods, data);
        this.flist=data;
        this.onAddClick = onAddClick;
        zero=new BigDecimal(0);
    }


    @Override
    protected void convert(BaseViewHolder holder, GoodsBean data) {
        holder.setText(R.id.tv_name, data.getName())
                .setImageResource(R.id.iv_food, data.getIcon())
                .addOnClickListener(R.id.addwidget)
                .addOnClickListener(R.id.food_main);

        if (data.getStock()>0) {
            holder.setText(R.id.tv_summary, "库存："+data.getStock());
            // The stock line appears only for stock above zero; zero or negative stock collapses
            // it.
            holder.setGone(R.id.tv_summary,true);
        } else {
            holder.setGone(R.id.tv_summary,false);
        }
        if (data.getPrice().compareTo(zero)>0) {
            holder.setGone(R.id.tv_price,true);
            if (TextUtils.isEmpty(data.getUnit())){
                holder.setText(R.id.tv_price, data.getStrPrice(mContext));
            }else {
                String text=data.getStrPrice(mContext)+"/"+data.getUnit();
                // The span starts at the slash: for "12.00/kg" (length 8) with unit "kg", start is
                // 8 − 2 − 1 = 5 and end is 8, covering "/kg".
                SpanUtil.setColor(text,R.color.black6,text.length()-data.getUnit().length()-1,text.length(),(TextView) holder.getView(R.id.tv_price));
            }

        } else {
            holder.setGone(R.id.tv_price,false);
        }
        ((AddWidget) holder.getView(R.id.addwidget)).setData(onAddClick, data);

        //通过 setTag 给每个条目的 view 设置上标志，
        //标志的内容有三种，没有的，表示该条目 View 就不需要添加粘性头部局
        if (holder.getAdapterPosition() == 0) {
            holder.setVisible(R.id.stick_header, true)
                    .setText(R.id.tv_header, data.getCategoryName())
                    .setTag(R.id.food_main, FIRST_STICKY_VIEW);
        } else {
            // For categories A, A, B at positions 0, 1, 2 the tags are FIRST, NONE, HAS, and the
            // header shows at 0 and 2.
            if (data.getCategoryId() != flist.get(holder.getAdapterPosition() - 1).getCategoryId()) {
                holder.setVisible(R.id.stick_header, true)
                        .setText(R.id.tv_header, data.getCategoryName())
                        .setTag(R.id.food_main, HAS_STICKY_VIEW);
            } else {
                holder.setVisible(R.id.stick_header, false)
                        .setTag(R.id.food_main, NONE_STICKY_VIEW);
            }
        }
        // Set on every row, including those without a visible header, so each row's view carries
        // its category name.
        holder.getConvertView().setContentDescription(data.getCategoryName());
    }
}

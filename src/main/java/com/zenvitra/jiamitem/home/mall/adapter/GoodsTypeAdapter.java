package com.zenvitra.jiamitem.home.mall.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.GoodsTypeBean;
import com.zenvitra.jiamitem.R;

import java.util.HashMap;
import java.util.List;

/**
 * Category column of the mall. The checked category is highlighted, each row shows its cart count
 * badge, and each row's root carries its category id (Long) as tag.
 * fromClick is true while the goods list scrolls to a tapped category, so that the scroll does not
 * move the check (setType) before it arrives.
 */
public class GoodsTypeAdapter extends BaseQuickAdapter<GoodsTypeBean, BaseViewHolder> {

    public boolean fromClick;
    private int mChecked;
    private HashMap<Long, Long> mBadges = new HashMap<>();

    public GoodsTypeAdapter(List<GoodsTypeBean> data) {
        super(R.layout.item_goods_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsTypeBean item) {
        boolean checked = helper.getLayoutPosition() == mChecked;
        helper.itemView.setTag(item.getId());
        helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, checked ? R.color.white : R.color.page_bg));
        helper.setText(R.id.tv_type_name, item.getName());
        helper.setTextColor(R.id.tv_type_name, ContextCompat.getColor(mContext, checked ? R.color.maincolor : R.color.black3));
        Long count = mBadges.get(item.getId());
        TextView badge = helper.getView(R.id.tv_badge);
        if (count != null && count > 0) {
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(badge.getResources().getDisplayMetrics().density * 8);
            bg.setColor(ContextCompat.getColor(mContext, R.color.price_red));
            badge.setBackground(bg);
            badge.setText(String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    public void setChecked(int position) {
        mChecked = position;
        notifyDataSetChanged();
    }

    /**
     * Checks the category the goods list has scrolled to, unless a tap is being followed.
     */
    public void setType(String categoryName) {
        if (fromClick) {
            return;
        }
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getName().equals(categoryName) && i != mChecked) {
                setChecked(i);
                break;
            }
        }
    }

    /**
     * @param badges categoryId to cart count
     */
    public void updateBadge(HashMap<Long, Long> badges) {
        mBadges = badges;
        notifyDataSetChanged();
    }
}

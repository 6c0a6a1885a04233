/*
 * Adapter for the city grid: it picks one of three item layouts from each bean's item type and
 * sets how many grid columns each type spans. Letter items show their first letter and all other
 * items show their name.
 */
package com.zenvitra.jiamitem.common.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.entity.CityBean;
import com.zenvitra.jiamitem.R;

public class SelectCityAdapter extends BaseMultiItemQuickAdapter<CityBean, BaseViewHolder> {
    public static final int TYPE_LETTER = 1;
    public static final int TYPE_CITY = 2;
    public static final int TYPE_HOT = 3;

    /**
     * Passing null starts the adapter with no data; the list comes later through setNewData.
     */
    public SelectCityAdapter() {
        super(null);
        addItemType(TYPE_LETTER, R.layout.item_select_city_letter);
        addItemType(TYPE_CITY, R.layout.item_select_city);
        addItemType(TYPE_HOT, R.layout.item_select_hot);
    }

    @Override
    protected void convert(BaseViewHolder helper, CityBean item) {

        // Only TYPE_LETTER items fill tv_letter; hot and regular cities both use the tv_city id in
        // their separate layouts.
        if (item.getItemType() == TYPE_LETTER) {
            helper.setText(R.id.tv_letter, item.getFirstLetter());
        } else {
            helper.setText(R.id.tv_city, item.getName());
        }

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        //字母标题和普通城市占满一行（3 格），热门城市每个占 1 格
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // These spans assume the three-column grid that the activity sets up; an
                    // unknown type falls back to a full row.
                    switch (getItem(position).getItemType()) {
                        case TYPE_LETTER:
                            return 3;
                        case TYPE_CITY:
                            return 3;
                        case TYPE_HOT:
                            return 1;
                        default:
                            return 3;
                    }
                }
            });
        }
    }
}

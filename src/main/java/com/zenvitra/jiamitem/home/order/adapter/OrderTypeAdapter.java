/*
 * Lists service types and filters them by substring. The name matching the filter key is drawn
 * with the matched part coloured. setNewData stores the full list as the filter source. The filter
 * then replaces the adapter's shown data with a subset, or with the source itself when the text is
 * empty, and leaves the source untouched.
 */
package com.zenvitra.jiamitem.home.order.adapter;

import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.baselib.bean.DataBean;
import com.zenvitra.jiamitem.R;
import com.zenvitra.util.SpanUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> implements Filterable {

    /**
     * Always filtered from here, never from mData, so narrowing a search and then widening it
     * brings back the rows that were dropped.
     */
    private List<DataBean> mSourceList = new ArrayList<>();
    /**
     * The empty key makes indexOf return 0, so the highlight branch runs with an empty range
     * instead of setting plain text.
     */
    private String key = "";

    public OrderTypeAdapter() {
        super(R.layout.item_order_type);
    }

    @Override
    public void setNewData(@Nullable List<DataBean> data) {
        super.setNewData(data);
        mSourceList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataBean item) {
        TextView tvTypeName = helper.getView(R.id.tv_type_name);
        // Only the first occurrence of the key is coloured.
        int index = item.getName().indexOf(key);
        if (index == -1) {
            tvTypeName.setText(item.getName());
        } else {
            SpanUtil.setColor(item.getName(), R.color.c_e02020, index, index + key.length(), tvTypeName);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<DataBean> data;
                if (charString.isEmpty()) {
                    data = mSourceList;
                } else {
                    List<DataBean> filteredList = new ArrayList<>();
                    for (DataBean row : mSourceList) {

                        // Matching is a case-sensitive substring test on the name.
                        if (row.getName().contains(charString)) {
                            filteredList.add(row);
                        }
                    }

                    data = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = data;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. The key and data are replaced and the whole list is
                // redrawn.
                key = constraint.toString();
                // The shown data becomes either the filtered copy or the source list object
                // itself.
                mData = (ArrayList<DataBean>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}

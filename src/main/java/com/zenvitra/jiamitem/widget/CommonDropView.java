/*
 * Shows a single-choice list of names copied out of DataBean objects. setData refills the backing
 * list and checks the first row, and the ListView's single-choice mode moves the check to any
 * tapped row.
 */
package com.zenvitra.jiamitem.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvitra.baselib.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down panel of DataBean names, one of them checked (the first at start). A tap checks the
 * row and calls the item click listener.
 */
public class CommonDropView extends ListView {

    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
    }

    private final List<String> mNames = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;

    public CommonDropView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setChoiceMode(CHOICE_MODE_SINGLE);
        // Backed by mNames itself, which is why setData edits that list in place and then
        // notifies.
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, mNames);
        setAdapter(mAdapter);
    }

    public void setData(List<DataBean> data) {
        mNames.clear();
        for (DataBean bean : data) {
            mNames.add(bean.getName());
        }
        mAdapter.notifyDataSetChanged();
        if (!mNames.isEmpty()) {
            setItemChecked(0, true);
        }
    }

    /**
     * Accepts only the nested listener type, which is an AdapterView listener under another name.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }
}

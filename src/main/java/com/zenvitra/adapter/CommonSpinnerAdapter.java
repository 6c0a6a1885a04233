/*
 * Adapts a DataBean list for a NiceSpinner dropdown and leaves out the entry at the superclass
 * field selectedIndex, so the dropdown shows every item except the current choice.
 * getItemInDataset still reads the full list by raw index.
 */
package com.zenvitra.adapter;

import android.content.Context;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitra.baselib.bean.DataBean;

import java.util.List;

import org.angmarch.views.NiceSpinnerBaseAdapter;
import org.angmarch.views.PopUpTextAlignment;
import org.angmarch.views.SpinnerTextFormatter;

public class CommonSpinnerAdapter extends NiceSpinnerBaseAdapter<DataBean> {

	private List<DataBean> items;

	public CommonSpinnerAdapter(Context context, List<DataBean> items, int textColor, int backgroundSelector, SpinnerTextFormatter spinnerTextFormatter, PopUpTextAlignment horizontalAlignment) {
		super(context, textColor, backgroundSelector, spinnerTextFormatter, horizontalAlignment);
		this.items = items;
	}

	@Override
	public View getView(int position, @Nullable View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		// The selected entry is not counted because it is hidden from the dropdown.
		return items.size() - 1;
	}

	@Override
	public DataBean getItem(int position) {
		// Positions at or after the selection move up by one to skip it. With four items and
		// selectedIndex 1, positions 0, 1 and 2 map to items 0, 2 and 3.
		if (position >= selectedIndex) {
			return items.get(position + 1);
		} else {
			return items.get(position);
		}
	}

	@Override
	public DataBean getItemInDataset(int position) {
		return items.get(position);
	}
}

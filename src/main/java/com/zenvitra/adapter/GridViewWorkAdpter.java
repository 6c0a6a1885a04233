/*
 * Feeds a grid one cell per GridInfo, showing its icon resource above its title. The list passed
 * in is kept by reference, not copied, so the count and the cells follow whatever that list holds
 * when the grid asks.
 */
package com.zenvitra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitra.entity.GridInfo;
import com.zenvitra.jiamitem.R;

import java.util.List;

/**
 * Cells of the work tab's feature grid: icon over title.
 */
public class GridViewWorkAdpter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<GridInfo> gridInfos;

    public GridViewWorkAdpter(Activity context, List<GridInfo> gridInfos) {
        this.inflater = LayoutInflater.from(context);
        this.gridInfos = gridInfos;
    }

    @Override
    public int getCount() {
        return gridInfos.size();
    }

    @Override
    public GridInfo getItem(int position) {
        return gridInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is and only a missing one is inflated. Passing parent
        // with attachToRoot false gives the cell its layout params while leaving it to the grid to
        // add.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_work, parent, false);
        }
        // Every cell, new or recycled, is refilled from the item at this position, so no icon or
        // title is left over from an earlier row.
        GridInfo info = getItem(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(info.iconResId);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(info.title);
        return convertView;
    }
}

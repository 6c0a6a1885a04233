/*
 * Shows one cell per GridInfo entry as a day-of-month number starting at 1, with a background that
 * marks whether that entry is selected. getCount and getItem read the same list, so each cell
 * position maps directly to a list index.
 */
package com.zenvitra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvitra.entity.GridInfo;
import com.zenvitra.jiamitem.R;

import java.util.List;

public class GridViewMonthAdpter extends BaseAdapter {

    private Activity context;
    private LayoutInflater inflater;
    private GridView gridView;


    private int maxImages = 20;
    List<GridInfo> gridInfos;
    public interface MyClickListener {
        void clickListener(View v);
    }




    public GridViewMonthAdpter(Activity context, List<GridInfo> gridInfos) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gridInfos = gridInfos;


    }

    @Override
    public int getCount() {

            // One cell per entry, so gridInfos must be non-null.
            return gridInfos.size();

    }

    @Override
    public GridInfo getItem(int position) {
        return gridInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    /**
     * Shared holder for the cell bound most recently; getView reassigns it on every call.
     */
    ViewHolder viewHolder = null;

    public class ViewHolder {
        public final TextView dayofmonth;


        public ViewHolder(View root) {
            dayofmonth =  root.findViewById(R.id.dayofmonth);

        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView =inflater.inflate(R.layout.grid_monthll, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The background is set on every bind, so a recycled cell never keeps the selection look
        // of the day it showed before.
        if(getItem(position).isSelected())
            viewHolder.dayofmonth.setBackgroundResource(R.drawable.bg_month);
        else
            viewHolder.dayofmonth.setBackgroundResource(R.drawable.bg_month_hui);
        // The label comes from the position, not the GridInfo, so position 0 reads "1" and entries
        // must be in day order.
        viewHolder.dayofmonth.setText(Integer.toString(position+1));

        return convertView;
    }



}

/*
 * Supplies PointBean entries to an AdapterView by inflating point_item rows. Each row shows the
 * entry's icon as its background and the entry's text. Recycled rows are reused through a Holder
 * kept in the view tag.
 */
package com.zenvitra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitra.entity.PointBean;
import com.zenvitra.jiamitem.R;

import java.util.List;

public class PointAdapter extends BaseAdapter {
    List<PointBean> list;
    LayoutInflater inflater;

    public PointAdapter(Context context, List<PointBean> list){
        this.list = list;
        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        if (list!=null && i<list.size()){
            return list.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply its position.
        return i;
    }

    /**
     * Caches the row's child views so findViewById runs only once for each inflated row.
     */
    class Holder {
        TextView text;
        ImageView icon;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if(view==null){
            view=inflater.inflate(R.layout.point_item,viewGroup,false);
            holder=new Holder();
            holder.icon=(ImageView) view.findViewById(androidx.core.R.id.icon);
            holder.text=(TextView) view.findViewById(androidx.core.R.id.text);
            view.setTag(holder);
        }else {
            // A recycled row already carries the Holder it got when it was inflated.
            holder=(Holder) view.getTag();
        }
        // For a null list or an out-of-range position, the row keeps the content it showed before.
        if(list!=null && i<list.size()){
            holder.icon.setBackgroundResource(list.get(i).icon);
            holder.text.setText(list.get(i).text);
        }
        return view;
    }

}

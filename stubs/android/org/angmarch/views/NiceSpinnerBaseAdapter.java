// Stand-in for nice-spinner (org.angmarch.views.NiceSpinnerBaseAdapter): the base of a dropdown adapter;
// each row is a TextView with the item's text, colour, background and alignment. Constructor and
// selectedIndex are protected so that subclasses in other packages can use them.
package org.angmarch.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public abstract class NiceSpinnerBaseAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int textColor;
    private final int backgroundSelector;
    private final SpinnerTextFormatter<T> spinnerTextFormatter;
    private final PopUpTextAlignment horizontalAlignment;
    /** Dataset index of the item shown in the spinner. */
    protected int selectedIndex;

    @SuppressWarnings("unchecked")
    protected NiceSpinnerBaseAdapter(Context context, int textColor, int backgroundSelector,
                                     SpinnerTextFormatter spinnerTextFormatter, PopUpTextAlignment horizontalAlignment) {
        this.context = context;
        this.textColor = textColor;
        this.backgroundSelector = backgroundSelector;
        this.spinnerTextFormatter = spinnerTextFormatter;
        this.horizontalAlignment = horizontalAlignment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        T item = getItem(position);
        textView.setText(spinnerTextFormatter == null ? String.valueOf(item) : spinnerTextFormatter.format(item));
        textView.setTextColor(textColor);
        if (backgroundSelector != 0) textView.setBackgroundResource(backgroundSelector);
        textView.setGravity(horizontalAlignment == null ? PopUpTextAlignment.START.gravity : horizontalAlignment.gravity);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        return textView;
    }

    @Override
    public abstract T getItem(int position);

    public abstract T getItemInDataset(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }
}

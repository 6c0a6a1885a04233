package pickerview.listener;

import android.view.View;

/**
 * Choice of an options picker: options1 is the picked row; options2/options3 are 0 for a one-column
 * picker. v is the picker's list.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

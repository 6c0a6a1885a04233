package pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择 dialog: one NumberPicker column for each of year, month, day, hour, minute and second that
 * the type mask turns on, kept inside [start, end]. "确定" hands the picked time to the listener and
 * leaves the dialog open; the listener calls dismiss() when it accepts the time.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, TimePickerView view);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Calendar start;
    private final Calendar end;
    private final Calendar cur;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private final AlertDialog dialog;

    /**
     * @param type which columns show, in the order year, month, day, hour, minute, second; a mask
     *             shorter than 6 hides the rest
     */
    public TimePickerView(Context context, Calendar start, Calendar end, Calendar selected, boolean[] type,
                          final OnTimeSelectListener listener) {
        this.start = start;
        this.end = end;
        this.cur = (Calendar) selected.clone();
        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                readPickers();
                refresh();
            }
        };
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(onChange);
            pickers[i] = picker;
            if (i < type.length && type[i]) {
                columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView label = new TextView(context);
                label.setText(LABELS[i]);
                columns.addView(label);
            }
        }
        refresh();
        dialog = new AlertDialog.Builder(context)
                .setView(columns)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTimeSelect(cur.getTime(), TimePickerView.this);
                    }
                });
            }
        });
    }

    private static int shown(int field, int value) {
        return field == Calendar.MONTH ? value + 1 : value;
    }

    private void readPickers() {
        int day = pickers[2].getValue();
        cur.set(Calendar.DAY_OF_MONTH, 1);
        cur.set(Calendar.YEAR, pickers[0].getValue());
        cur.set(Calendar.MONTH, pickers[1].getValue() - 1);
        cur.set(Calendar.DAY_OF_MONTH, Math.min(day, cur.getActualMaximum(Calendar.DAY_OF_MONTH)));
        cur.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
        cur.set(Calendar.MINUTE, pickers[4].getValue());
        cur.set(Calendar.SECOND, pickers[5].getValue());
    }

    /**
     * Clamps the time into the range, then gives each column the bounds that the columns before it
     * allow: a column is bounded by start (end) only while all earlier columns equal start's (end's).
     */
    private void refresh() {
        if (cur.before(start)) {
            cur.setTimeInMillis(start.getTimeInMillis());
        } else if (cur.after(end)) {
            cur.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int f = FIELDS[i];
            int min = atStart ? start.get(f) : cur.getActualMinimum(f);
            int max = atEnd ? end.get(f) : cur.getActualMaximum(f);
            pickers[i].setMaxValue(shown(f, max));
            pickers[i].setMinValue(shown(f, min));
            pickers[i].setValue(shown(f, cur.get(f)));
            atStart = atStart && cur.get(f) == start.get(f);
            atEnd = atEnd && cur.get(f) == end.get(f);
        }
    }

    public void setScrollLoop(boolean loop) {
        for (NumberPicker picker : pickers) {
            picker.setWrapSelectorWheel(loop);
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setShowAnim(boolean anim) {
        dialog.getWindow().setWindowAnimations(anim ? android.R.style.Animation_Dialog : 0);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

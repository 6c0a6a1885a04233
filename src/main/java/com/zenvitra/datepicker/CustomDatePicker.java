/*
 * Wraps a TimePickerView within a fixed range. The constructor parses the begin and end bounds
 * once, and the setters only store options. Each show() then builds a new picker from the options
 * current at that moment, so a setter affects later show() calls and not a picker already open.
 * The first three column flags are always on, the fourth and fifth follow setCanShowPreciseTime,
 * and the sixth is always off.
 */
package com.zenvitra.datepicker;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

import pickerview.view.TimePickerView;

/**
 * Date (and optionally hour/minute) picker bounded by a begin and an end time ("yyyy-MM-dd HH:mm").
 * "确定" hands the picked time to the callback as epoch milliseconds and closes the picker.
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Context mContext;
    private final Callback mCallback;
    private final Calendar mBegin = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private boolean mCancelable = true;
    private boolean mCanShowPreciseTime = true;
    private boolean mScrollLoop = true;
    private boolean mCanShowAnim = true;

    public CustomDatePicker(Context context, Callback callback, String beginTime, String endTime) {
        mContext = context;
        mCallback = callback;
        // A bound that does not parse comes back from str2Long as 0, so that end of the range
        // falls at the epoch.
        mBegin.setTimeInMillis(DateFormatUtils.str2Long(beginTime, "yyyy-MM-dd HH:mm"));
        mEnd.setTimeInMillis(DateFormatUtils.str2Long(endTime, "yyyy-MM-dd HH:mm"));
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    /**
     * Whether the hour and minute columns show.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
    }

    public void setScrollLoop(boolean canLoop) {
        mScrollLoop = canLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    /**
     * Opens on the given time, "yyyy-MM-dd HH:mm" or "yyyy-MM-dd".
     */
    public void show(String dateStr) {
        long time = DateFormatUtils.str2Long(dateStr, "yyyy-MM-dd HH:mm");
        // A day-only text fails the first pattern and str2Long returns 0, so it is parsed again as
        // "yyyy-MM-dd" and opens at midnight of that day. Text that matches neither pattern stays
        // 0 and opens at the epoch.
        if (time == 0) {
            time = DateFormatUtils.str2Long(dateStr, "yyyy-MM-dd");
        }
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(time);
        boolean[] type = {true, true, true, mCanShowPreciseTime, mCanShowPreciseTime, false};
        TimePickerView picker = new TimePickerView(mContext, mBegin, mEnd, selected, type, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, TimePickerView view) {
                // The picker is dismissed only after the callback has returned.
                mCallback.onTimeSelected(date.getTime());
                view.dismiss();
            }
        });
        picker.setCancelable(mCancelable);
        picker.setScrollLoop(mScrollLoop);
        picker.setShowAnim(mCanShowAnim);
        picker.show();
    }
}

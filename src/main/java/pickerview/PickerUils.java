package pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pickerview.listener.OnOptionsSelectListener;
import pickerview.view.TimePickerView;

/**
 * Shows the time and options pickers. A time picker's range runs from now minus startYears years to
 * now plus endYears years, and it opens on now plus offsetMillis.
 */
public class PickerUils {

    /**
     * Gets the picked time. The two-argument form is called; by default it hands the time to the
     * one-argument form and closes the picker. Override the two-argument form to decide yourself
     * when the picker closes.
     */
    public abstract static class PickerCallBack {
        public void timeCallBack(String time, TimePickerView view) {
            timeCallBack(time);
            view.dismiss();
        }

        public void timeCallBack(String time) {
        }
    }

    /**
     * The time comes as the first mask.length fields of "yyyy-MM-dd HH:mm:ss": a 6-column mask gives
     * "yyyy-MM-dd HH:mm:ss", a 5-column mask "yyyy-MM-dd HH:mm".
     */
    public static void showTimePicker(Context context, int startYears, int endYears, long offsetMillis,
                                      PickerCallBack callBack, boolean[] type) {
        String full = "yyyy-MM-dd HH:mm:ss";
        int[] ends = {4, 7, 10, 13, 16, 19};
        String format = full.substring(0, ends[Math.max(0, Math.min(type.length, 6) - 1)]);
        show(context, startYears, endYears, offsetMillis, callBack, format, type);
    }

    public static void showTimePicker(Context context, int startYears, int endYears, PickerCallBack callBack, boolean[] type) {
        showTimePicker(context, startYears, endYears, 0L, callBack, type);
    }

    public static void showTimePicker(Context context, int startYears, int endYears, PickerCallBack callBack, String format,
                                      boolean year, boolean month, boolean day, boolean hour, boolean minute, boolean second) {
        show(context, startYears, endYears, 0L, callBack, format, new boolean[]{year, month, day, hour, minute, second});
    }

    private static void show(Context context, int startYears, int endYears, long offsetMillis,
                             final PickerCallBack callBack, final String format, boolean[] type) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -startYears);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.YEAR, endYears);
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(selected.getTimeInMillis() + offsetMillis);
        new TimePickerView(context, start, end, selected, type, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, TimePickerView view) {
                callBack.timeCallBack(new SimpleDateFormat(format, Locale.CHINA).format(date), view);
            }
        }).show();
    }

    /**
     * A one-column list; a tap picks the row and closes the list.
     */
    public static void showOptionsPicker(Context context, List<String> options, final OnOptionsSelectListener listener) {
        new AlertDialog.Builder(context)
                .setItems(options.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionsSelect(which, 0, 0, ((AlertDialog) dialog).getListView());
                    }
                })
                .show();
    }
}

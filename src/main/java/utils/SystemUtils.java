/*
 * Small helpers over system services: hiding and showing the soft keyboard, checking the form of a
 * mobile number, opening the dialler and converting dp to pixels.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SystemUtils {

    /**
     * Closes the soft keyboard of the activity's window.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used, so the keyboard can still
        // be hidden for this window.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the field and opens the soft keyboard for it.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Requesting focus alone may not raise the keyboard; the always-visible soft input mode
        // asks the window to show it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * A mainland mobile number: 11 digits starting 13–19.
     */
    public static boolean isMobileNO(String mobile) {
        // Null is rejected before matching; matches needs the whole string to fit, so spaces or a
        // country prefix fail.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Opens the dialler with the number filled in.
     */
    public static void toCallPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10.4dp at density 1.5 is 15.6,
        // plus 0.5 is 16.1, cast to 16.
        return (int) (dpValue * scale + 0.5f);
    }
}

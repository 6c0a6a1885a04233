// Stand-in for EasyFloat (com.lzf.easyfloat.EasyFloat): app floats, i.e. views added to the WindowManager
// as overlay windows and kept by tag. Usage:
//   EasyFloat.with(context).setLayout(R.layout.x, view -> { ... }).setTag(tag).show();
//   EasyFloat.dismissAppFloat(context, tag);
// Needs the overlay permission (PermissionUtils); a float whose tag is already shown is not added again.
package com.lzf.easyfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {

    /** Floats on screen, by tag. */
    private static final Map<String, View> floats = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static void dismissAppFloat(Context context, String tag) {
        View view = floats.remove(tag);
        if (view != null) {
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(view);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private OnInvokeView invokeView;
        private String tag;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void show() {
            // Without the overlay permission the system refuses the window, so nothing shows.
            if (floats.containsKey(tag) || !PermissionUtils.checkPermission(context)) return;
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            if (invokeView != null) invokeView.invoke(view);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            floats.put(tag, view);
        }
    }
}

/*
 * Two view helpers for the mall screens. The first adds a temporary coloured dot to a
 * CoordinatorLayout and animates it from a source view towards the cart. The second asks for
 * confirmation before the cart is emptied. The animation reads both positions with
 * getLocationInWindow, so the source view and the root must already be laid out when it is called.
 */
package com.zenvitra.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.zenvitra.jiamitem.R;

/**
 * View helpers of the mall (订货系统).
 */
public class ViewUtils {

    /**
     * Flies a dot on a falling arc from the centre of view to carLoc (window coordinates), inside
     * rootView, and removes it at the end.
     */
    public static void addTvAnim(View view, int[] carLoc, Activity activity, final CoordinatorLayout rootView) {
        // The dot is 16dp across, converted to pixels with the screen density; at density 3 it is
        // 48 px wide and high.
        int size = (int) (16 * activity.getResources().getDisplayMetrics().density);
        int[] from = new int[2];
        int[] root = new int[2];
        view.getLocationInWindow(from);
        rootView.getLocationInWindow(root);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(ContextCompat.getColor(activity, R.color.maincolor));
        final View dot = new View(activity);
        dot.setBackground(bg);
        rootView.addView(dot, new CoordinatorLayout.LayoutParams(size, size));
        // Translations are relative to rootView, so the root's window offset is subtracted, and
        // the dot is centred on the view. For example, with the view at window x 300, width 100,
        // the root at 0 and size 48: startX = 300 + 50 - 24 = 326.
        float startX = from[0] - root[0] + view.getWidth() / 2f - size / 2f;
        float startY = from[1] - root[1] + view.getHeight() / 2f - size / 2f;
        // X moves at a constant speed while Y accelerates, and together they bend the path into a
        // falling curve.
        ObjectAnimator x = ObjectAnimator.ofFloat(dot, "translationX", startX, carLoc[0] - root[0] - size / 2f);
        x.setInterpolator(new LinearInterpolator());
        ObjectAnimator y = ObjectAnimator.ofFloat(dot, "translationY", startY, carLoc[1] - root[1] - size / 2f);
        y.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y);
        set.setDuration(500);
        // Each call adds a new dot, so removing it when the animation ends keeps dots from piling
        // up in rootView.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rootView.removeView(dot);
            }
        });
        set.start();
    }

    /**
     * Asks before the cart is emptied; "清空" runs onConfirm.
     */
    public static void showClearCar(Activity activity, DialogInterface.OnClickListener onConfirm) {
        // The negative button has no listener, so "取消" only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("清空购物车中的所有商品？")
                .setNegativeButton("取消", null)
                .setPositiveButton("清空", onConfirm)
                .show();
    }
}

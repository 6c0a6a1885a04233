/*
 * Draws the bottom cart bar in code and mirrors the cart state the caller pushes in: updateAmount
 * sets the total and the row count, and showBadge sets the piece count. The row count also
 * controls the sheet: a tap expands it only when rows exist, and a drop to zero closes it.
 * setBehavior links the bar to the sheet and its dim view and must run before the bar is tapped.
 * Every layout pass refreshes carLoc from the icon's current position.
 */
package com.zenvitra.jiamitem.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zenvitra.jiamitem.R;

import java.math.BigDecimal;

/**
 * The cart bar: a cart icon with the piece count badge and the cart total. A tap opens the cart
 * sheet when the cart has items and closes it when open; the dim view shows while the sheet is
 * open and closes it when tapped. carLoc is the icon centre in window coordinates, the target of
 * the fly-to-cart animation.
 */
public class ShopCarView extends LinearLayout {

    /**
     * Window pixels of the icon centre, rewritten on each onLayout; it holds zeros until the first
     * layout.
     */
    public int[] carLoc = new int[2];

    private final TextView mIcon;
    private final TextView mBadge;
    private final TextView mAmountText;
    private BigDecimal mAmount = new BigDecimal(0);
    /**
     * Row count from the last updateAmount; it alone decides whether a tap may open the sheet.
     */
    private int mCount;
    private BottomSheetBehavior mBehavior;

    public ShopCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int mainColor = ContextCompat.getColor(context, R.color.maincolor);
        FrameLayout iconBox = new FrameLayout(context);
        mIcon = new TextView(context);
        mIcon.setText("购物车");
        mIcon.setTextSize(10);
        mIcon.setTextColor(Color.WHITE);
        mIcon.setGravity(Gravity.CENTER);
        mIcon.setBackground(oval(mainColor));
        iconBox.addView(mIcon, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));
        mBadge = new TextView(context);
        mBadge.setTextSize(10);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setGravity(Gravity.CENTER);
        mBadge.setMinWidth(dp(16));
        mBadge.setBackground(oval(ContextCompat.getColor(context, R.color.price_red)));
        mBadge.setVisibility(GONE);
        // Placed at the top-end corner of the 50x46dp box that holds the 40dp icon.
        iconBox.addView(mBadge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.END));
        LayoutParams iconParams = new LayoutParams(dp(50), dp(46));
        iconParams.leftMargin = dp(12);
        addView(iconBox, iconParams);
        mAmountText = new TextView(context);
        mAmountText.setTextColor(Color.WHITE);
        mAmountText.setTextSize(16);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(10);
        addView(mAmountText, textParams);
        // Runs before setBehavior, which is why updateAmount checks mBehavior for null; it shows
        // the empty-cart text.
        updateAmount(mAmount, 0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open sheet closes on any tap; a closed one opens only when the cart has rows.
                if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (mCount > 0) {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    public void setBehavior(final BottomSheetBehavior behavior, final View blackView) {
        mBehavior = behavior;
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The dim view stays visible in every state except collapsed, including dragging
                // and settling.
                blackView.setVisibility(newState == BottomSheetBehavior.STATE_COLLAPSED ? GONE : VISIBLE);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        blackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
    }

    public void showBadge(int count) {
        mBadge.setText(String.valueOf(count));
        // Hidden at 0 or below, though the text is still updated.
        mBadge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * @param count rows in the cart; with none the sheet closes
     */
    public void updateAmount(BigDecimal amount, int count) {
        mAmount = amount;
        mCount = count;
        // Example: amount 12.345 with count 2 is rounded half up to 12.35 and formatted through
        // goods_price; count 0 shows 未选购商品 whatever the amount.
        mAmountText.setText(count > 0
                ? getContext().getString(R.string.goods_price, amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString())
                : "未选购商品");
        // Emptying the cart from inside the open sheet therefore also closes the sheet, and
        // through the callback this hides the dim view.
        if (count == 0 && mBehavior != null) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mIcon.getLocationInWindow(carLoc);
        // Example: an icon at window position (40, 1800) that is 120px wide and tall gives carLoc
        // (100, 1860).
        carLoc[0] += mIcon.getWidth() / 2;
        carLoc[1] += mIcon.getHeight() / 2;
    }

    private GradientDrawable oval(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        return bg;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

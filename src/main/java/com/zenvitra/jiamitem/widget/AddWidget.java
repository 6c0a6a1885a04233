/*
 * Builds its three children in code: two round 24dp buttons around a count label. Each tap first
 * edits the bound GoodsBean's count, then redraws from it, and only then calls back, so the
 * listener always sees the new count. setData binds a bean and a listener and must come before any
 * tap, because both click handlers use them. Rebinding on a recycled row simply redraws from the
 * new bean.
 */
package com.zenvitra.jiamitem.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvitra.entity.GoodsBean;
import com.zenvitra.jiamitem.R;

/**
 * "－ n ＋" control of a goods row. It changes the bean's selectCount itself and then reports the
 * change: onAddClick with the "＋" view (where the fly-to-cart animation starts), onSubClick.
 * "－" and the count hide while the count is 0.
 */
public class AddWidget extends LinearLayout {

    public interface OnAddClick {
        void onAddClick(View view, GoodsBean bean);

        void onSubClick(GoodsBean bean);
    }

    private final TextView mSub;
    private final TextView mCount;
    private final TextView mAdd;
    private OnAddClick mOnAddClick;
    private GoodsBean mBean;

    public AddWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int mainColor = ContextCompat.getColor(context, R.color.maincolor);
        // Outlined: white fill with a main-colour ring and a main-colour sign.
        mSub = button(context, "－", mainColor, false);
        mCount = new TextView(context);
        mCount.setMinWidth(dp(28));
        mCount.setGravity(Gravity.CENTER);
        mCount.setTextColor(ContextCompat.getColor(context, R.color.black3));
        // Filled: main-colour fill with a white sign.
        mAdd = button(context, "＋", Color.WHITE, true);
        addView(mSub);
        addView(mCount);
        addView(mAdd);
        mAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBean.setSelectCount(mBean.getSelectCount() + 1);
                update();
                mOnAddClick.onAddClick(v, mBean);
            }
        });
        mSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 0 the tap is ignored and no callback fires.
                if (mBean.getSelectCount() > 0) {
                    mBean.setSelectCount(mBean.getSelectCount() - 1);
                    update();
                    mOnAddClick.onSubClick(mBean);
                }
            }
        });
    }

    /**
     * Call from the row binding each time; it redraws at once from the bean's current count.
     */
    public void setData(OnAddClick onAddClick, GoodsBean bean) {
        mOnAddClick = onAddClick;
        mBean = bean;
        update();
    }

    private void update() {
        // INVISIBLE rather than GONE keeps the space of "－" and the count, so "＋" stays in place
        // as the count goes from 0 to 1.
        int visibility = mBean.getSelectCount() > 0 ? VISIBLE : INVISIBLE;
        mSub.setVisibility(visibility);
        mCount.setVisibility(visibility);
        mCount.setText(String.valueOf(mBean.getSelectCount()));
    }

    private TextView button(Context context, String text, int textColor, boolean filled) {
        int mainColor = ContextCompat.getColor(context, R.color.maincolor);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(filled ? mainColor : Color.WHITE);
        bg.setStroke(dp(1), mainColor);
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setGravity(Gravity.CENTER);
        button.setBackground(bg);
        button.setLayoutParams(new LayoutParams(dp(24), dp(24)));
        return button;
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: 1dp at density 1.5 gives 1.5 + 0.5 = 2 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}

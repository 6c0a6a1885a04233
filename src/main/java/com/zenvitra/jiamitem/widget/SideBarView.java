/*
 * Splits its height into 27 equal rows, one per word, and draws each word centred in its row, with
 * the touched row painted in the main colour. onTouchEvent maps the finger's y to a row, calls the
 * listener only when the row changes, and clears the highlight on lift or cancel.
 */
package com.zenvitra.jiamitem.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zenvitra.jiamitem.R;

/**
 * The letter index beside the city list: "热门" and A-Z from top to bottom. Touching or sliding
 * over a word reports it (once per word) and highlights it while the finger is down.
 */
public class SideBarView extends View {

    public interface OnTouchingWordChangedListener {
        void onTouchingWordChanged(String word);
    }

    private static final String[] WORDS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingWordChangedListener mListener;
    /**
     * -1 means no row is touched; it is reset on lift, so the next press always reports.
     */
    private int mTouched = -1;

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingWordChangedListener(OnTouchingWordChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = (float) getHeight() / WORDS.length;
        for (int i = 0; i < WORDS.length; i++) {
            mPaint.setColor(ContextCompat.getColor(getContext(), i == mTouched ? R.color.maincolor : R.color.black6));
            // The baseline is the row centre minus half of ascent plus descent; ascent is
            // negative, so the glyphs sit centred in the row.
            canvas.drawText(WORDS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: a height of 540 gives 20px rows, and y = 45 yields 45 / 540 * 27 = 2.25, which
        // is row 2, "B".
        int index = (int) (event.getY() / getHeight() * WORDS.length);
        // Clamped so that a finger dragged above or below the view keeps reporting the end words.
        index = Math.max(0, Math.min(WORDS.length - 1, index));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mTouched = -1;
        } else if (index != mTouched) {
            mTouched = index;
            if (mListener != null) {
                mListener.onTouchingWordChanged(WORDS[index]);
            }
        }
        invalidate();
        return true;
    }
}

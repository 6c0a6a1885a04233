/*
 * Rows are built lazily in onMeasure whenever the view has no children, measured to their fixed or
 * natural width and laid side by side in onLayout. Scrolling is the view's own scroll offset,
 * clamped in scrollToX. reset, run on each adapter change, drops the rows so the next measure pass
 * rebuilds them from the adapter. mDownX, mLastX and mDragging are shared between
 * onInterceptTouchEvent and onTouchEvent, which both restart them on a down event.
 */
package com.zenvitra.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal list: the adapter's rows side by side, dragged sideways, a tap on a row goes to the
 * item click listener. Every row is built once per data change (no recycling; for short lists).
 */
public class HListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Data changes and invalidation both go through reset, so rows are never updated in place,
     * only rebuilt.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };
    /**
     * Distance in pixels a finger may move before the gesture counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    /**
     * Sum of the children's measured widths, set in onMeasure and used by scrollToX to find the
     * farthest scroll position.
     */
    private int mContentWidth;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        reset();
    }

    /**
     * Removing the children is what makes onMeasure rebuild them; the scroll goes back to the
     * start because the old offset may not fit the new content.
     */
    private void reset() {
        removeAllViewsInLayout();
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // A position without a built row, or any position before the first measure, is ignored.
        if (position >= 0 && position < getChildCount()) {
            scrollToX(getChildAt(position).getLeft());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children exist only after a measure pass, so rows are added here; with no adapter, or an
        // adapter of zero rows, the view just measures to its padding.
        if (getChildCount() == 0 && mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams();
                addViewInLayout(child, -1, lp, true);
            }
        }
        int maxHeight = 0;
        mContentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A row with a positive fixed width gets exactly that width; any other width,
            // including match_parent, is measured unbounded so the row takes its natural width.
            int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            mContentWidth += child.getMeasuredWidth();
        }
        // resolveSize lets an exact or at-most parent size win over the content size, so the view
        // can be narrower than its rows and then scrolls.
        setMeasuredDimension(resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows start after the left padding, each placed right after the previous one, all
        // top-aligned under the top padding.
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    private void scrollToX(int x) {
        // Example: content 1000 px, no padding, view 400 px gives max 600, so x 700 scrolls to 600
        // and x -50 scrolls to 0; content narrower than the view gives max 0.
        int max = Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        scrollTo(Math.max(0, Math.min(max, x)), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a move passes the slop, returning true takes the gesture from the row under the
        // finger and sends the rest to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The scroll moves against the finger: a move of 30 px to the left adds 30 to
                    // the scroll offset, showing rows further right.
                    scrollToX(getScrollX() + (int) (mLastX - ev.getX()));
                }
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // The touch point is turned into content coordinates by adding the scroll
                    // offset, so it can be compared with the rows' layout bounds.
                    int x = (int) ev.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            performItemClick(child, i, mAdapter.getItemId(i));
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed so that later move and up events of the same gesture keep
        // arriving here.
        return true;
    }
}

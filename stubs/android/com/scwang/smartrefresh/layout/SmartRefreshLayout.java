// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): hosts its content
// view and calls the refresh listener on a pull down at the top, the load-more listener on a pull up at
// the bottom. autoRefresh() and autoLoadMore() call them directly (as a test or code would).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    /** True from a refresh or load-more start until its finish call; a pull then starts nothing. */
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private boolean pulled;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** Starts a refresh: calls the refresh listener. Returns false when there is none. */
    public boolean autoRefresh() {
        if (refreshListener == null) return false;
        refreshing = true;
        refreshListener.onRefresh(this);
        return true;
    }

    /** Starts a load-more: calls the load-more listener unless load-more is disabled. */
    public boolean autoLoadMore() {
        if (loadMoreListener == null || !enableLoadMore) return false;
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishLoadMore() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Watches the gesture without taking it from the content, which scrolls as usual.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pulled = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !pulled && !refreshing && !loading) {
            float dy = e.getY() - downY;
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            if (content != null && Math.abs(dy) > 60 * getResources().getDisplayMetrics().density) {
                if (dy > 0 && !content.canScrollVertically(-1)) {
                    pulled = autoRefresh();
                } else if (dy < 0 && !content.canScrollVertically(1)) {
                    pulled = autoLoadMore();
                }
            }
        }
        return super.dispatchTouchEvent(e);
    }
}

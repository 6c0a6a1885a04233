// Stand-in for handmark Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase): a
// vertical layout of header label, refreshable view and footer label. Pulling past the edge shows the
// pull label, then the release label; letting go there shows the refreshing label and calls the
// listener until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, nothing is dragged or animated: the end's label just appears while the
 * content stays put, there are no arrow or progress images, and no setRefreshing() starts a
 * refresh without a gesture.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final Labels header;
    private final Labels footer;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    /** Read from worker threads by callers, so kept in a volatile field rather than a view state. */
    private volatile boolean footerShown;
    private float downY;
    private Labels pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new Labels(context, "下拉刷新", "放开以刷新");
        footer = new Labels(context, "上拉加载", "放开以加载");
        refreshableView = createRefreshableView(context, attrs);
        addView(header.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.pull = label;
                if (includeEnd) footer.pull = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.refreshing = label;
                if (includeEnd) footer.refreshing = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.release = label;
                if (includeEnd) footer.release = label;
            }
        };
    }

    /** True while a refresh started from the end (pull up) is running. */
    public boolean isFooterShown() {
        return footerShown;
    }

    /**
     * Hides both labels at once, with no scroll-back animation, even when no refresh is running.
     */
    public void onRefreshComplete() {
        refreshing = false;
        footerShown = false;
        header.view.setVisibility(GONE);
        footer.view.setVisibility(GONE);
    }

    private void startRefresh(Labels end) {
        refreshing = true;
        footerShown = end == footer;
        end.show(end.refreshing);
        if (listener != null) {
            if (end == header) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Watches the gesture without taking it from the refreshable view, which scrolls as usual.
        if (!refreshing) {
            float dy = e.getY() - downY;
            // A fixed 60 dp of finger travel; the library instead scrolls by the pull damped by
            // friction and compares that with the loading layout's size.
            float threshold = 60 * getResources().getDisplayMetrics().density;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getY();
                    pulling = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pulling == null && dy > 0 && !refreshableView.canScrollVertically(-1)
                            && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
                        pulling = header;
                    } else if (pulling == null && dy < 0 && !refreshableView.canScrollVertically(1)
                            && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
                        pulling = footer;
                    }
                    if (pulling != null) {
                        pulling.show(Math.abs(dy) > threshold ? pulling.release : pulling.pull);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pulling != null) {
                        if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > threshold) {
                            startRefresh(pulling);
                        } else {
                            pulling.view.setVisibility(GONE);
                        }
                        pulling = null;
                    }
                    break;
            }
        }
        // The event always reaches the refreshable view, during a refresh too; by default the
        // library blocks scrolling while refreshing.
        return super.dispatchTouchEvent(e);
    }

    /** One end's label view and its three texts. */
    private static class Labels {
        final TextView view;
        CharSequence pull;
        CharSequence release;
        CharSequence refreshing = "正在载入...";

        Labels(Context context, CharSequence pull, CharSequence release) {
            this.pull = pull;
            this.release = release;
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(0, pad, 0, pad);
            view.setVisibility(GONE);
        }

        void show(CharSequence text) {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }
}

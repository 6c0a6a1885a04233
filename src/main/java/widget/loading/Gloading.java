package widget.loading;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvitra.baselib.mvp.PresenterView;

/**
 * Loading states over a part of a screen. wrap(view) gives a Holder for that part; the Holder
 * lays the Adapter's view for the current state on top of it (loading, failed, empty) or removes
 * it again (success). A FrameLayout is covered directly; any other view is first put into a new
 * FrameLayout that takes its place and layout params.
 */
public class Gloading {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_EMPTY_DATA = 4;

    /**
     * Makes the view for a state. convertView is the view it made before (reusable), or null.
     */
    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    private static Gloading defaultInstance;
    private final Adapter adapter;

    private Gloading(Adapter adapter) {
        this.adapter = adapter;
    }

    public static void initDefault(Adapter adapter) {
        defaultInstance = new Gloading(adapter);
    }

    public static Gloading getDefault() {
        return defaultInstance;
    }

    public Holder wrap(View view) {
        FrameLayout wrapper;
        if (view instanceof FrameLayout) {
            wrapper = (FrameLayout) view;
        } else {
            wrapper = new FrameLayout(view.getContext());
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                int index = parent.indexOfChild(view);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                parent.removeView(view);
                parent.addView(wrapper, index, lp);
            }
            wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return new Holder(adapter, wrapper);
    }

    public static class Holder {
        private final Adapter adapter;
        private final FrameLayout wrapper;
        private View statusView;
        private PresenterView retryTarget;
        private String emptyMsg;
        private int emptyIcon;

        private Holder(Adapter adapter, FrameLayout wrapper) {
            this.adapter = adapter;
            this.wrapper = wrapper;
        }

        /**
         * Whose retry() runs when the user taps the failed or empty view.
         */
        public Holder withRetry(PresenterView target) {
            retryTarget = target;
            return this;
        }

        public Context getContext() {
            return wrapper.getContext();
        }

        public String getEmptyMsg() {
            return emptyMsg;
        }

        public int getEmptyIcon() {
            return emptyIcon;
        }

        /**
         * Runs the retry target, if any, after showing the loading state.
         */
        public void retry() {
            if (retryTarget != null) {
                showLoading();
                retryTarget.retry();
            }
        }

        public void showLoading() {
            show(STATUS_LOADING);
        }

        public void showLoadSuccess() {
            show(STATUS_LOAD_SUCCESS);
        }

        public void showLoadFailed() {
            show(STATUS_LOAD_FAILED);
        }

        public void showEmpty(String msg) {
            emptyMsg = msg;
            emptyIcon = 0;
            show(STATUS_EMPTY_DATA);
        }

        public void showCustomEmpty(int iconRes, String msg) {
            emptyMsg = msg;
            emptyIcon = iconRes;
            show(STATUS_EMPTY_DATA);
        }

        private void show(int status) {
            if (status == STATUS_LOAD_SUCCESS) {
                if (statusView != null) statusView.setVisibility(View.GONE);
                return;
            }
            View view = adapter.getView(this, statusView, status);
            if (view != statusView) {
                if (statusView != null) wrapper.removeView(statusView);
                wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                statusView = view;
            }
            statusView.setVisibility(View.VISIBLE);
            statusView.bringToFront();
        }
    }
}

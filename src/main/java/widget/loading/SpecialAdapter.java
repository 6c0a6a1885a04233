/*
 * Builds the one state view that Gloading.Holder lays over its content. The view is a white,
 * clickable, vertical LinearLayout holding a spinner and a message TextView. getView hands back
 * the Holder's earlier StatusView when it gets one, so a Holder keeps a single overlay and only
 * switches which child shows. Tapping the message calls Holder.retry, which shows the loading
 * state before it runs the retry target.
 */
package widget.loading;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's state views: a spinner while loading; a message ("加载失败，点击重试" or the empty text,
 * with the given icon above it) otherwise. Tapping the message retries. The view is opaque and
 * swallows touches, so the content under it cannot be used meanwhile.
 */
public class SpecialAdapter implements Gloading.Adapter {

    @Override
    public View getView(final Gloading.Holder holder, View convertView, int status) {
        // Returning the same convertView lets Gloading.show see view == statusView, so it skips
        // remove and add and only makes the view visible and brings it to front. A null or
        // non-StatusView convertView gets a new StatusView instead.
        StatusView view = convertView instanceof StatusView ? (StatusView) convertView : new StatusView(holder);
        view.setStatus(status, holder);
        return view;
    }

    private static class StatusView extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView textView;

        StatusView(final Gloading.Holder holder) {
            super(holder.getContext());
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setBackgroundColor(Color.WHITE);
            // Clickable so touches stop at this overlay instead of reaching the covered content.
            setClickable(true);
            progressBar = new ProgressBar(getContext());
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFF999999);
            textView.setTextSize(14);
            // A 10 dp gap between the top icon and the text: at density 2.0 that is 20 px, and the
            // int cast drops any fraction.
            textView.setCompoundDrawablePadding((int) (10 * getResources().getDisplayMetrics().density));
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.retry();
                }
            });
        }

        /**
         * STATUS_LOADING shows only the spinner; failed and empty show only the text. Gloading
         * never passes STATUS_LOAD_SUCCESS here, and any other status leaves the text as it was.
         */
        void setStatus(int status, Gloading.Holder holder) {
            boolean loading = status == Gloading.STATUS_LOADING;
            progressBar.setVisibility(loading ? VISIBLE : GONE);
            textView.setVisibility(loading ? GONE : VISIBLE);
            if (status == Gloading.STATUS_LOAD_FAILED) {
                textView.setText("加载失败，点击重试");
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (status == Gloading.STATUS_EMPTY_DATA) {
                textView.setText(holder.getEmptyMsg());
                // An icon of 0, as showEmpty sets it, clears the top drawable, so a plain empty
                // message keeps no icon left from an earlier showCustomEmpty.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, holder.getEmptyIcon(), 0, 0);
            }
        }
    }
}

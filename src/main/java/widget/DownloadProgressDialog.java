/*
 * Wraps ProgressDialog so that setMax and setProgress can be called from any thread: on the main
 * thread they apply at once, and elsewhere they are posted to a main-looper handler.
 */
package widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The APK download progress. The download runs on a worker thread, so size and progress are
 * handed to the main thread here.
 */
public class DownloadProgressDialog extends ProgressDialog {

    /**
     * Bound to the main looper, so posted updates run on the UI thread whichever thread built the
     * dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void setMax(final int max) {
        // Comparing loopers tells whether the caller is on the main thread; off it, the update
        // lands later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setMax(max);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadProgressDialog.super.setMax(max);
                }
            });
        }
    }

    @Override
    public void setProgress(final int value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setProgress(value);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadProgressDialog.super.setProgress(value);
                }
            });
        }
    }
}

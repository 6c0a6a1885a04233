/*
 * A DialogFragment confirmation whose message travels in its arguments bundle, while the click
 * listener is a plain field set on the instance after newInstance.
 */
package widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * 确认 dialog: the message with "取消" and "确定". "确定" calls the listener, which decides what
 * follows (it usually dismisses the dialog itself).
 */
public class CommonDialog extends DialogFragment {

    public interface OnDialogClickListener {
        void onConfirmClick(DialogFragment dialogFragment);
    }

    private OnDialogClickListener mListener;

    /**
     * Build through newInstance so that "msg" is in the arguments; onCreateDialog reads
     * getArguments() and needs them to be set.
     */
    public static CommonDialog newInstance(String msg) {
        CommonDialog dialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The listener is not stored in the arguments; set it before the user taps "确定".
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("msg"))
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after a button tap, so with no listener "确定"
                        // just closes it.
                        if (mListener != null) {
                            mListener.onConfirmClick(CommonDialog.this);
                        }
                    }
                })
                .create();
    }
}

/*
 * Builds the update prompt from an UpdateInfo passed in the arguments. The title gets " v" and the
 * version name when the name is non-empty. The message falls back to a default question when the
 * notes are empty. A forced release gets only the positive button.
 */
package widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenvitra.baselib.bean.UpdateInfo;
import com.zenvitra.cache.Constants;
import com.zenvitra.cache.SharedPreferencesHelper;

/**
 * Offers a new release: its version and notes, "立即更新" (the listener starts the download) and,
 * unless the release is forced, "忽略此版本", which stores the version as ignored (SP
 * "globalData" ingoreVersionCode) so UpdateUtil offers only newer ones.
 */
public class UpdateDialog extends DialogFragment {

    public interface OnDialogClickListener {
        void onConfirmClick(DialogFragment dialog);
    }

    private OnDialogClickListener onDialogClickListener;

    /**
     * UpdateInfo is put in as a Serializable so it rides in the arguments and is read back under
     * "info" in onCreateDialog.
     */
    public static UpdateDialog newInstance(UpdateInfo info) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        args.putSerializable("info", info);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.onDialogClickListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final UpdateInfo info = (UpdateInfo) requireArguments().getSerializable("info");
        // An empty version name leaves the title as just "发现新版本"; otherwise the name follows " v".
        String title = "发现新版本" + (TextUtils.isEmpty(info.getVersionName()) ? "" : " v" + info.getVersionName());
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(info.getContent()) ? "是否更新到最新版本？" : info.getContent())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onDialogClickListener != null) onDialogClickListener.onConfirmClick(UpdateDialog.this);
                    }
                });
        // Without the negative button a forced release shows no ignore choice, only "立即更新".
        if (!info.isForce()) {
            builder.setNegativeButton("忽略此版本", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores info.getVersion(), not the version name, under
                    // Constants.SP_KEY_VERSIONCODE; AlertDialog closes itself after the tap.
                    new SharedPreferencesHelper().put(Constants.SP_KEY_VERSIONCODE, info.getVersion());
                }
            });
        }
        return builder.create();
    }
}

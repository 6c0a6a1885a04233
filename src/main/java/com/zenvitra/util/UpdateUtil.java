/*
 * Checks the server for a newer app build and, if the user agrees, downloads and installs its APK.
 * checkUpdate asks the API on an io thread, then compares the returned version with
 * BuildConfig.VERSION_CODE on the main thread and stores the result in info. showUpdataDialog lets
 * the user confirm, and the network type decides between an immediate download and a mobile-data
 * prompt. downLoadApk reads the URL from info on a background thread, writes the file through
 * getFileFromServer and hands it to installApk, while download failures return to the main thread
 * through handler. The single FragmentActivity field serves the dialogs, the system services and
 * the start of the installer.
 */
package com.zenvitra.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.bean.UpdateInfo;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.baselib.utils.LogUtils;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.jiamitem.BuildConfig;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import widget.DownloadProgressDialog;
import widget.UpdateDialog;

public class UpdateUtil {

    /**
     * Must be an Activity able to show fragment dialogs; it stays referenced as long as this
     * object and any running download thread.
     */
    FragmentActivity context;

    public UpdateUtil(FragmentActivity context) {
        this.context = context;
    }

    /**
     * Runs the same check without a callback, so the up-to-date and failure outcomes are not
     * reported to the caller.
     */
    public void checkUpdate() {
        checkUpdate(null);
    }

    /**
     * Reports the two outcomes that show no dialog; a response whose data is null calls neither
     * method.
     */
    public interface UpdateCallback {
        void onNoNeedUpdate();

        void checkFailed();
    }

    public void checkUpdate(final UpdateCallback callback) {
        ServiceManager.getApiService().checkUpdate().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<UpdateInfo>>() {
                    @Override
                    public void onSuccess(ResponseBean<UpdateInfo> updateInfoResponseBean) {
                        UpdateInfo updateInfo = updateInfoResponseBean.getData();
                        // Stored before the null check, so a null data result also clears any
                        // earlier info. downLoadApk reads this field, and only this line assigns
                        // it, so a download depends on a completed check.
                        info = updateInfo;
                        if(updateInfo == null)return;
                        // Example: server version 7 with VERSION_CODE 7 reports no update; with
                        // VERSION_CODE 6 the else branch runs.
                        if (updateInfo.getVersion()<=BuildConfig.VERSION_CODE) {
                            LogUtils.d("version","版本号相同无需升级");
                            if (callback!=null)callback.onNoNeedUpdate();
                        } else {
                            LogUtils.i("version","版本号不同 ,提示用户升级 ");
                           SharedPreferencesHelper helper = new SharedPreferencesHelper();
                           //忽略的版本号
                            int ingoreVersion = helper.getSPInt("ingoreVersionCode",0);
                           // Example: server version 8, stored skipped version 8, not forced, so
                           // no dialog is shown. Once version 9 arrives, or the update is forced,
                           // the dialog is shown regardless of the stored value; the default 0
                           // skips nothing.
                           if(updateInfo.isForce()||updateInfo.getVersion()>ingoreVersion){
                               showUpdataDialog(updateInfo);
                           }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        e.printStackTrace();
                        // checkFailed is called only when a callback was given.
                        if (callback!=null)callback.checkFailed();
                    }
                });
    }

    public final int UPDATA_CLIENT = 0;
    public final int GET_UNDATAINFO_ERROR = 1;
    /**
     * Sent by the download thread in downLoadApk when the download or the install step throws.
     */
    public final int DOWN_ERROR = 2;
    /**
     * Holds the mobile-data confirmation created by downselect; each call replaces it.
     */
    public AlertDialog netdialog;
    private UpdateInfo info;
    /**
     * Bound to the main looper, so toasts requested from the download thread are shown on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_CLIENT:
                    break;
                case GET_UNDATAINFO_ERROR:
                    Toast.makeText(context,"版本号相同无需升级",Toast.LENGTH_LONG).show();
                    break;
                case DOWN_ERROR:
                    //下载apk失败
                    Toast.makeText(context,"下载新版本失败",Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    public void showUpdataDialog(UpdateInfo info) {
        // Does nothing without a context. setCancelable(false) means back presses and outside
        // touches do not close the dialog.
        if (context != null) {
            UpdateDialog dialog = UpdateDialog.newInstance(info);
            dialog.show(context.getSupportFragmentManager(), "update");
            dialog.setCancelable(false);
            dialog.setOnDialogClickListener(new UpdateDialog.OnDialogClickListener() {
                @Override
                public void onConfirmClick(DialogFragment dialog) {
                    dialog.dismiss();
                    //得到网络连接信息
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
                    // The update dialog is already dismissed at this point, so nothing is
                    // downloaded until another check shows it again.
                    if (activeNetInfo == null) {//无网络
                        Toast.makeText(context,"当前无网络，请连接后重试",Toast.LENGTH_LONG).show();
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {//WIFI
                        //在子线程中联网下载新版本apk文件
                        downLoadApk();
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //2G  3G
                        downselect();
                    }
                }
            });
        }
    }


    // 设置按钮居中
    private void SetButtonCenter(AlertDialog alertDialog) {
        // Stretches the positive button to the full width of its row and centres it; the cast
        // assumes the button's layout params are LinearLayout.LayoutParams.
        Button but1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        LinearLayout.LayoutParams buttonLine = (LinearLayout.LayoutParams) but1.getLayoutParams();
        buttonLine.gravity = Gravity.CENTER;
        buttonLine.width = ViewGroup.LayoutParams.FILL_PARENT;
        but1.setLayoutParams(buttonLine);
    }


    /**
     * 显示“是否下载?”
     */
    protected void downselect() {
        // Confirmation for downloading over mobile data. Only the positive button starts
        // downLoadApk; the negative button, with a null listener, just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("您当前使用的是数据流量，是否继续下载？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadApk();
            }
        });
        builder.setNegativeButton("取消", null);
        netdialog = builder.create();
        netdialog.show();
        netdialog.setCanceledOnTouchOutside(false);
        netdialog.setCancelable(false);
        // Called after show because AlertDialog.getButton returns null until the dialog has been
        // shown.
        SetButtonCenter(netdialog);
    }

    /**
     * 从服务器中下载APK
     */
    public static File getFileFromServer(String path, DownloadProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // Runs blocking network and file I/O on the calling thread; downLoadApk calls it
                // from its worker thread. Without mounted external storage it returns null and
                // never connects.
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                //获取到文件的大小
                pd.setMax(conn.getContentLength());
                InputStream is = conn.getInputStream();

                //sdcard的文件夹  Environment.getExternalStorageDirectory()
                String target = Environment.getExternalStorageDirectory() + "/MyDownLoad/";
                //文件
                File file = new File(target);

                //创建文件夹
                if (!file.exists()) {
                    // mkdir creates only the last directory, which is enough here because its
                    // parent is the external storage root.
                    file.mkdir();
                }
                // The file name is fixed, so each download overwrites the previous APK in
                // MyDownLoad.
                File apkFile = new File(target, "jmitem.apk");
                FileOutputStream fos = new FileOutputStream(apkFile);
                BufferedInputStream bis = new BufferedInputStream(is);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                // Progress is the running byte total. Example: a 3000-byte body read as 1024, 1024
                // and 952 bytes sets the progress to 1024, 2048 and 3000, matching a max of 3000.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    //获取当前下载量
                    pd.setProgress(total);
                }
                fos.close();
                bis.close();
                is.close();
                return apkFile;
            } else {
                return null;
            }
        }



    /**
     * Shows a progress dialog on the UI thread that cannot be cancelled, then downloads and
     * installs on a new thread. Precondition: info was set by a successful checkUpdate.
     */
    protected void downLoadApk() {
        // Declared final so the anonymous thread below can use it.
        final DownloadProgressDialog pd;    //进度条对话框
        pd = new DownloadProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        new Thread() {
            @Override
            public void run() {
                try {
                    // info is read inside the thread, so the URL is whatever info holds when the
                    // thread runs.
                    File file = getFileFromServer(info.getUrl(), pd);
                    //安装apk
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    Log.w("error==", e.toString());
                    // Any exception from the connection, the file or the install step ends here.
                    // The dialog is dismissed and DOWN_ERROR is posted, so the toast runs on the
                    // main thread.
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 安装apk
     */
    public void installApk(File file) {
        // Hands the APK to whichever activity handles ACTION_VIEW for the package-archive MIME
        // type.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under one of that provider's configured paths.
            Uri fileUri = FileProvider.getUriForFile(context, "com.zenvitra.jiamitem.fileProvider", file);
            // 给目标文件一个临时授权
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            // Before 7.0 a plain file URI is accepted.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        // Starts the intent only if some activity can handle it, which avoids
        // ActivityNotFoundException; otherwise nothing happens.
        if (infos.size() > 0) {
            context.startActivity(intent);
        }
    }

}

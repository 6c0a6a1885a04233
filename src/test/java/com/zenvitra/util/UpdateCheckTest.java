/*
 * Drives the start-up update check on the login screen against a local backend server, with
 * Robolectric's network, storage and package manager set up per test. setUp mounts external
 * storage and registers an activity for ACTION_VIEW on APK files, so the install intent has a
 * target. Each test sets the offered version and network type, builds a LoginActivity, whose start
 * runs the check, and answers the "update" dialog fragment through confirmUpdate. Dialog button
 * clicks are queued to the main looper, so idle() must run before checking what a click did.
 */
package com.zenvitra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zenvitra.Backend;
import com.zenvitra.jiamitem.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.BackendServer;

/** Update check at start: a newer version offers the APK, which downloads and goes to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // The download is written under external storage, which must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device's package installer
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/vnd.android.package-archive");
        pm.addIntentFilterForActivity(installer, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerVersionOnWifiDownloadsTheApkForTheInstaller() {
        // The server offers version 61, served from /assets/jmitem.apk.
        server.setVersion(61, false, "/assets/jmitem.apk");
        // On Wi-Fi, confirming starts the download at once with no data-use warning.
        network(ConnectivityManager.TYPE_WIFI);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        confirmUpdate(login);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在下载更新", shadowOf((android.app.AlertDialog) progress).getMessage());

        // The download runs off the main thread, so the test polls until the installer intent is
        // started.
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK reaches the installer through the app's FileProvider authority, not a raw file
        // path.
        assertEquals("com.zenvitra.jiamitem.fileProvider", install.getData().getAuthority());
        // The saved file's length must match the asset the server served.
        assertEquals(22, new File(Environment.getExternalStorageDirectory(), "MyDownLoad/jmitem.apk").length());
        Backend.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void sameVersionNoNetworkMobileDataAndFailedDownload() {
        // With no version set, the server offers nothing newer: the callback gets onNoNeedUpdate
        // and no update fragment is added.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One-element array so the anonymous callback can set a flag the polling lambda reads.
        boolean[] noNeed = {false};
        new UpdateUtil(login).checkUpdate(new UpdateUtil.UpdateCallback() {
            public void onNoNeedUpdate() {
                noNeed[0] = true;
            }

            public void checkFailed() {
            }
        });
        Backend.waitFor(() -> noNeed[0]);
        assertNull(login.getSupportFragmentManager().findFragmentByTag("update"));

        // From here the server offers 61 at a path it does not serve, so any download started will
        // fail.
        server.setVersion(61, false, "/assets/gone/jmitem.zip");
        // -1 clears the active network; confirming then shows the no-network toast instead of
        // downloading.
        network(-1);
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        confirmUpdate(offline);
        assertEquals("当前无网络，请连接后重试", ShadowToast.getTextOfLatestToast());

        // On mobile data, confirming first asks whether to use mobile data.
        network(ConnectivityManager.TYPE_MOBILE);
        LoginActivity mobile = Robolectric.buildActivity(LoginActivity.class).setup().get();
        confirmUpdate(mobile);
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您当前使用的是数据流量，是否继续下载？", shadowOf(ask).getMessage());
        // 取消 declines: no download starts
        assertEquals("取消", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        // The warning is still the latest dialog, so declining opened no progress dialog.
        assertSame(ask, ShadowDialog.getLatestDialog());

        mobile = Robolectric.buildActivity(LoginActivity.class).setup().get();
        confirmUpdate(mobile);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the warning starts the download.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // the stand-in has no such file
        Backend.waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed download the progress dialog is closed and no installer intent is
        // started.
        assertFalse(progress.isShowing());
        assertNull(shadowOf(mobile).getNextStartedActivity());
    }

    /** Waits for the update dialog and taps 立即更新. */
    private static void confirmUpdate(FragmentActivity a) {
        // The check is asynchronous, so the test waits for the fragment tagged "update" before
        // pressing its positive button.
        Backend.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("update") != null);
        DialogFragment update = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("update");
        ((AlertDialog) update.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Dialog buttons hand their clicks to the main looper. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Wi-Fi, mobile data, or none (-1). */
    private static void network(int type) {
        // Sets the active network to a connected one of the given type, or to none when type is
        // negative.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}

/*
 * Prepares the app process: attachBaseContext installs multidex and patch loading, then onCreate
 * stores the singleton and starts tracking live activities. It then initialises networking,
 * logging, a loading-view adapter, notification channels, push, WeChat and crash reporting, in
 * that order. The activity callbacks keep the list that removeALLActivity_ uses to finish every
 * open screen. Push messages pass through a handler that uses the "config" preferences to decide
 * whether and how each one is shown, and custom-action clicks go to PushUtils. The channel ids
 * created here are the same strings the push handler compares with the stored grab setting.
 */
package com.zenvitra.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.google.gson.Gson;
import com.zenvitra.R;
import com.zenvitra.baselib.utils.LogUtils;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.net.ServiceManager;
import com.zenvitra.net.log.RequestLogEntity;
import com.zenvitra.push.PushExtraBean;
import com.zenvitra.push.PushUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.android.agoo.xiaomi.MiPushRegistar;

import utils.AppUtils;

import widget.floatview.FloatWindowService;
import widget.loading.Gloading;
import widget.loading.SpecialAdapter;

public class AppApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance must not be called earlier, for example from
     * attachBaseContext.
     */
    private static AppApplication instance;
    private IWXAPI api;
    public static ArrayList<RequestLogEntity> logList = new ArrayList<>();
    /**
     * Created in onCreate before initUmeng, because the push handler reads isRemindnanny and
     * grab_push_type from it.
     */
    SharedPreferencesHelper mSPHelper;

    /**
     * The activity tracker is registered before any screen can exist, and instance and mSPHelper
     * are set before the init calls that may need them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(activityTracker);
        mSPHelper = new SharedPreferencesHelper("config");
        initRetrofit();
        initLogger();
        initEasyFloat();
        Gloading.initDefault(new SpecialAdapter());
        initJPush();
        initUmeng();
        initWx();
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Channels exist only from Android 8.0 (API 26), so older versions skip this. Android keeps a
     * channel's sound and vibration once it is created, so later edits in
     * createNotificationChannel do not reach devices that already have the channel.
     */
    private void initJPush() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("channel_grab_default", "抢单响一声", NotificationManager.IMPORTANCE_HIGH);
            createNotificationChannel("channel_grab_always", "抢单响不停", NotificationManager.IMPORTANCE_HIGH);
            createNotificationChannel("channel_grab_none", "抢单不响", NotificationManager.IMPORTANCE_DEFAULT);
            createNotificationChannel("channel_order_new", "派单", NotificationManager.IMPORTANCE_HIGH);
            createNotificationChannel("channel_default", "自定义默认", NotificationManager.IMPORTANCE_HIGH);
        }
    }

    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * Closes every open screen of the app (those the callbacks registered in onCreate hold).
     */
    public void removeALLActivity_() {
        // Loops over a copy because onActivityDestroyed removes entries. finish only requests
        // closing, so each entry stays listed until its destroy callback runs.
        for (Activity activity : new ArrayList<>(openActivities)) {
            activity.finish();
        }
    }

    /** The app's screens from their creation to their destruction. */
    private final ArrayList<Activity> openActivities = new ArrayList<>();
    private final ActivityLifecycleCallbacks activityTracker = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            openActivities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            openActivities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    /**
     * Runs before onCreate. MultiDex.install follows super.attachBaseContext so that classes in
     * secondary dex files can load before any other code needs them, and Tinker patch loading is
     * set up at this same early point.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
        Beta.installTinker();
    }

    private void initRetrofit() {
        ServiceManager.initNetWork();
    }

    private void initLogger() {
        LogUtils.init(false);
    }

    private void initBugly() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Example: in the main process the name equals the package name, so uploads are on. In
        // "<package>:push" the names differ, so they are off. A null name also turns them on.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        // cmdline holds NUL-separated arguments and no newline, so readLine returns the whole
        // file. trim then strips the trailing NULs, since it removes any char up to U+0020. Any
        // failure returns null.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Settings by id: both grab ids get lights, vibration and the bundled grab_order sound. The
     * new-order id gets lights and that sound. The silent grab id turns all three off. Any other
     * id gets lights and vibration with the system default sound.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        switch (channelId) {
            case "channel_grab_always":
            case "channel_grab_default":
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.enableVibration(true);
                // Milliseconds: wait 100, vibrate 200, pause 300, vibrate 200.
                channel.setVibrationPattern(new long[]{100, 200, 300, 200});
                channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.grab_order),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
                break;
            case "channel_order_new":
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.grab_order),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT);
                break;
            case "channel_grab_none":
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                break;
            default:
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 200});
                break;
        }
        // For an id that already exists, this does not change the channel's sound, vibration or
        // lights.
        manager.createNotificationChannel(channel);
    }

    private void initEasyFloat() {

    }

    /**
     * 友盟
     */
    private void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        MiPushRegistar.register(this, "YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Registration is asynchronous, and the callback only logs the device token or the two
        // failure strings.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.d("注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.d("注册失败：-------->  " + "s:" + s + "," + "s1:" + s1);
            }
        });
        // getNotification chooses which notification object is shown. dealWithNotificationMessage
        // decides per payload type whether the default display runs at all, by calling or skipping
        // super.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                LogUtils.d("push", "收到通知：===" + uMessage.title);
                // Read fresh for every push, so a changed isNoDisturbing value applies to the next
                // message.
                SharedPreferencesHelper spHelper = new SharedPreferencesHelper("config");
                boolean isNotDisturb = spHelper.getSPBoolean("isNoDisturbing", false);
                Calendar calendar = Calendar.getInstance();
                // The quiet window is hour >= 23 or hour <= 5, that is 23:00 to 05:59: 05:40 has
                // hour 5 and is quiet, while 06:00 is not. Inside the window, the SDK default
                // notification replaces the custom one.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                //如果勿扰开关打开并且时间是晚上23点到次日早上5点 不用弹窗
                if (isNotDisturb && (hour >= 23 || hour <= 5)) {
                    return super.getNotification(context, uMessage);
                } else {
                    // A null custom notification falls back to the default one.
                    Notification notification = PushUtils.createNewNotification(context, uMessage);
                    if (notification == null) {
                        return super.getNotification(context, uMessage);
                    } else {
                        return notification;
                    }
                }
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                LogUtils.d("push", "dealWithNotificationMessage：===" + uMessage.title);
                if (TextUtils.isEmpty(uMessage.custom)) {
                    super.dealWithNotificationMessage(context, uMessage);
                } else {
                    // Gson throws if custom is not valid JSON, and nothing here catches it.
                    PushExtraBean pushExtraBean = new Gson().fromJson(uMessage.custom, PushExtraBean.class);
                    // Type 1 is shown only when isRemindnanny is 1. An unset value reads as 1, so
                    // reminders show by default.
                    if (pushExtraBean.type == 1) {
                        //排班提醒是否弹窗由开关控制
                        if (mSPHelper.getSPInt("isRemindnanny", 1) == 1) {
                            super.dealWithNotificationMessage(context, uMessage);
                        }
                    } else if (pushExtraBean.type == 2) {
                        // Type 2 starts the floating-window service with the parsed payload and
                        // also shows the notification.
                        Intent intent = new Intent(getApplicationContext(), FloatWindowService.class);
                        intent.setAction("action_not_full_screen_touch_able");
                        intent.putExtra("pushExtra", pushExtraBean);
                        startService(intent);
                        super.dealWithNotificationMessage(context, uMessage);
                    } else if (pushExtraBean.type == 3) {
                        // Type 3 reads the grab sound setting, whose values are the channel ids
                        // from initJPush; unset means channel_grab_default. channel_grab_none
                        // drops the push entirely, with no floating window and no notification.
                        String pushGrabType = (String) mSPHelper.getSharedPreference("grab_push_type", "channel_grab_default");
                        //抢单不响
                        if (pushGrabType.equals("channel_grab_none")) {
                        } else {
                            // Unless isAppAlive returns 1, the floating window is started too; the
                            // notification is shown either way.
                            if (AppUtils.isAppAlive(context) == 1) {
                            } else {
                                Intent intent = new Intent(getApplicationContext(), FloatWindowService.class);
                                intent.setAction("action_not_full_screen_touch_able");
                                intent.putExtra("pushExtra", pushExtraBean);
                                startService(intent);
                            }
                            super.dealWithNotificationMessage(context, uMessage);
                        }
                    } else {
                        super.dealWithNotificationMessage(context, uMessage);
                    }
                }
            }
        });

        // Only custom-action clicks are overridden, passing the message to PushUtils.parseMsg.
        // Other click kinds keep the SDK's default behaviour.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                PushUtils.parseMsg(context, uMessage);
            }
        });
    }

    /**
     * The handle is created now, but registerApp runs only when the broadcast below arrives, and
     * again on every repeat. The receiver is not unregistered here, so it lasts for the whole
     * process.
     */
    private void initWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        //将应用的appId注册到微信
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //建议动态监听微信启动广播进行注册到微信
                api.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

}

// Stand-in for Umeng push (com.umeng.message.PushAgent). There is no push server here: register() hands out
// a device token made on this device, and deliver()/click() do what the server and the notification tap
// would do with a message, calling the app's registered handlers.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    /** alias type → the alias bound to this device, as the push server would keep it. */
    private final Map<String, String> aliases = new HashMap<>();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        // One agent per application (a new one when the process starts a new application).
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Reports the device token on the main thread, as a finished registration would. */
    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /**
     * Binds an alias (of a type) to this device, replacing the one of that type, so the server can
     * push to it by alias; the call reports success on the main thread.
     */
    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.put(type, alias);
        new Handler(Looper.getMainLooper()).post(() -> callback.onMessage(true, "alias " + type + ":" + alias + " set"));
    }

    /** Unbinds an alias; reported like setAlias. */
    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.remove(type, alias);
        new Handler(Looper.getMainLooper()).post(() -> callback.onMessage(true, "alias " + type + ":" + alias + " deleted"));
    }

    /** The alias of that type bound to this device, or null. */
    public String getAlias(String type) {
        return aliases.get(type);
    }

    /** Counts an app start for push statistics; there is no server to count it. */
    public void onAppStart() {
    }

    /** A push message arrives: the message handler shows it (dealWithNotificationMessage). */
    public void deliver(UMessage msg) {
        messageHandler.dealWithNotificationMessage(context, msg);
    }

    /** The user taps the message's notification: custom payload → dealWithCustomAction, else launchApp. */
    public void click(UMessage msg) {
        if (TextUtils.isEmpty(msg.custom)) {
            clickHandler.launchApp(context, msg);
        } else {
            clickHandler.dealWithCustomAction(context, msg);
        }
    }
}

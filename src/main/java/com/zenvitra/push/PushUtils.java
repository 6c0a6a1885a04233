package com.zenvitra.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.zenvitra.baselib.utils.LogUtils;
import com.zenvitra.cache.Constants;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.util.UserManage;

/**
 * Umeng push: the store's alias (its login phone, alias type "userName") so the platform can
 * address it, and the notifications and clicks of pushes with a custom payload.
 */
public class PushUtils {

    /**
     * The notification for a push with a custom payload, on the channel of its type: a grab order
     * (3) on the channel the user chose (SP "config" grab_push_type), a dispatched order (2) on
     * "channel_order_new", others on "channel_default". Tapping it opens MainActivity with
     * extra "type". null for a push without a payload (the SDK then shows its own).
     */
    public static Notification createNewNotification(Context context, UMessage msg) {
        PushExtraBean extra = parse(msg);
        if (extra == null) return null;
        String channelId;
        if (extra.type == 3) {
            channelId = (String) new SharedPreferencesHelper("config")
                    .getSharedPreference(Constants.SP_KEY_GRAB_PUSH_TYPE, "channel_grab_default");
        } else if (extra.type == 2) {
            channelId = "channel_order_new";
        } else {
            channelId = "channel_default";
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                mainIntent(context, extra.type), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = context.getApplicationInfo().icon;
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
    }

    /**
     * A tap on a push with a custom action: opens MainActivity with the payload's "type".
     */
    public static void parseMsg(Context context, UMessage msg) {
        PushExtraBean extra = parse(msg);
        context.startActivity(mainIntent(context, extra == null ? 0 : extra.type));
    }

    public static void setUTagAndAlias(Context context, UserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getContactTelephoneNum())) return;
        PushAgent.getInstance(context).setAlias(userInfo.getContactTelephoneNum(), Constants.UMENG_ALIAS_TYPE_USERNAME,
                new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        LogUtils.d("push", "setAlias：" + isSuccess + " " + message);
                    }
                });
    }

    /**
     * Removes the alias of the stored login (before it is cleared), so its pushes stop.
     */
    public static void cleanUTagAndAlias(Context context) {
        UserInfo userInfo = UserManage.getInstance().getLoginUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getContactTelephoneNum())) return;
        PushAgent.getInstance(context).deleteAlias(userInfo.getContactTelephoneNum(), Constants.UMENG_ALIAS_TYPE_USERNAME,
                new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        LogUtils.d("push", "deleteAlias：" + isSuccess + " " + message);
                    }
                });
    }

    private static PushExtraBean parse(UMessage msg) {
        if (TextUtils.isEmpty(msg.custom)) return null;
        return new Gson().fromJson(msg.custom, PushExtraBean.class);
    }

    public static Intent mainIntent(Context context, int type) {
        Intent intent = new Intent(context, MainActivity.class);
        // An open MainActivity comes to the front and gets the type through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("type", type);
        return intent;
    }
}

// Stand-in for the Umeng MiPush channel (org.android.agoo.xiaomi.MiPushRegistar). There is no Xiaomi push
// service here; Umeng's PushAgent stand-in is the only channel.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}

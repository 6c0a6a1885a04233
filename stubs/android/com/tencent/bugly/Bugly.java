// Stand-in for Tencent Bugly (com.tencent.bugly.Bugly). There is no crash-report or upgrade server here, so
// init sets nothing up.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}

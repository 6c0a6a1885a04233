// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport.CrashReport). There is no crash-report server
// here, so crashes are left to the default handler.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /** Upload settings; with no server nothing is uploaded from any process. */
    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }
}

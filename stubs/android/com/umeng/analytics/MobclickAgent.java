// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). There is no analytics server here, so
// nothing is recorded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType { E_UM_NORMAL }

    public static void setScenarioType(Context context, EScenarioType type) {
    }
}

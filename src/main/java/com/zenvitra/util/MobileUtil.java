package com.zenvitra.util;

import android.text.TextUtils;

/**
 * 验证手机号码
 */
public class MobileUtil {
    /**
     * True only for 11 digits beginning with 13–19. Null or empty input gives false.
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches("^1[3-9]\\d{9}$");
    }
}

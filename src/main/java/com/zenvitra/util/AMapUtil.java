package com.zenvitra.util;

/**
 * Helpers of the AMap search screens.
 */
public class AMapUtil {

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean IsEmptyOrNullString(String s) {
        return s == null || s.trim().length() == 0;
    }
}

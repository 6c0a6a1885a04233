package com.zenvitra.util;

public class StringUtils {

    /**
     * Drops trailing zeros of a decimal and a dot left at the end: "100.00" → "100",
     * "1.50" → "1.5". null stays null.
     */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * Mainland ID card number: 18 characters (last a digit or X) or the old 15 digits, with a
     * valid month and day.
     */
    public static boolean isIDNumber(String id) {
        if (id == null) return false;
        return id.matches("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$")
                || id.matches("^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");
    }
}

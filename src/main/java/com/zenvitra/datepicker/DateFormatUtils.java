package com.zenvitra.datepicker;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Conversions between time text and epoch milliseconds.
 */
public class DateFormatUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * @return the time, or 0 when the text is empty or does not match the pattern
     */
    public static long str2Long(String dateStr, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String long2Str(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(timestamp);
    }

    /**
     * "yyyy-MM-dd HH:mm" with time, "yyyy-MM-dd" without.
     */
    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return long2Str(timestamp, isPreciseTime ? DATE_TIME_PATTERN : DATE_PATTERN);
    }
}

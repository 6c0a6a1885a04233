package com.zenvitra.datepicker;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats a request log's time.
 */
public class DateFormatUtils1 {

    public static String long2Str(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(timestamp);
    }
}

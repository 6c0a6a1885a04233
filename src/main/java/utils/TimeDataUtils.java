package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text ↔ milliseconds in the device's time zone.
 */
public class TimeDataUtils {

    /**
     * Milliseconds of date read with pattern, or 0 when it does not match (or is null).
     */
    public static long str2Long(String date, String pattern) {
        if (date == null) return 0;
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long stringToLong(String date, String pattern) {
        return str2Long(date, pattern);
    }

    public static String long2Str(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * A duration in seconds as "X小时Y分钟", or "Y分钟" under an hour (at least 1 minute).
     */
    public static String second2Str(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) return hours + "小时" + minutes + "分钟";
        return Math.max(minutes, 1) + "分钟";
    }
}

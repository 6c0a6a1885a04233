/*
 * Time text helpers. compareTime turns a "yyyy-MM-dd HH:mm:ss" string into the days, hours and
 * minutes elapsed until now, or null if it cannot be parsed. formatDatas formats epoch
 * milliseconds with a caller pattern and returns an empty string for 0.
 */
package com.zenvitra.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStampUtil {
    public static String compareTime(String str) {
        //当前时间转换为yyyy-MM-dd HH:mm:ss格式
        Date date = new Date();
        // Now is formatted and then parsed back, so both times are cut to whole seconds before
        // subtracting.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = sdf.format(date);
        //创建一个SimpleDateFormat的对象
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            //将当前时间的格式转换为指定的格式
            date = simpleDateFormat.parse(currentTime);
            //比较当前时间和需要转换的时间
            Date paseDate = simpleDateFormat.parse(str);
            // For l = 90,061,000 ms: day = 1, hour = 25 - 24 = 1, min = 1501 - 1440 - 60 = 1,
            // giving "1天1小时1分前". A future input makes the parts negative.
            long l = date.getTime() - paseDate.getTime();
            long day = l / (24 * 60 * 60 * 1000);
            Long.signum(day);
            long hour = (l / (60 * 60 * 1000) - day * 24);
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            return day + "天" + hour + "小时" + min + "分前";
        } catch (Exception ex) {
            // unparsable input yields null
        }
        return null;
    }


    /**
     * The pattern follows SimpleDateFormat and is applied in the default time zone.
     */
    public static String formatDatas(String pattern, long time) {
        String tms = "";
        if (time == 0) {
            return tms;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        tms = format.format(date);
        return tms;
    }

}

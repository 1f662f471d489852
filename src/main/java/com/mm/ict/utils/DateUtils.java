/*
 * Formats a millisecond timestamp in the device's default time zone.
 */
package com.mm.ict.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 毫秒时间戳按格式输出，如 showDate(t, "yyyy年MM月dd日")
     */
    public static String showDate(long time, String pattern) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date(time));
    }
}

package com.evronia.lib.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /** A point in time (milliseconds since 1970) in the local time zone, e.g. "yyyy-MM-dd HH:mm:ss". */
    public static String formatDate(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** A length of time in milliseconds, e.g. "mm:ss"; no time zone shifts it. */
    public static String formatMillis(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A length of time in seconds, e.g. "mm:ss". */
    public static String formatTime(long seconds, String pattern) {
        return formatMillis(seconds * 1000, pattern);
    }
}

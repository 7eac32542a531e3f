package com.evronia.lib.common.utils;

import android.util.Log;

/**
 * Writes one line to the Android log at the given priority (Log.DEBUG, Log.ERROR, ...).
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "LogUtil";

    /** At Log.DEBUG under the default tag. */
    public static void log(String msg) {
        log(Log.DEBUG, null, msg);
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, msg == null ? "null" : msg);
    }
}

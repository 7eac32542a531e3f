/*
 * Forwards info and error messages to Android logging, but only while the public enabled flag is
 * set.
 */
package dalsanex.ixrovik.lib.udid.fixq.utils;

import android.util.Log;

public class DeviceInfoLogger {
    /**
     * Prefixed to each caller's sub-tag to form the log tag.
     */
    private static String TAG = "DeviceInfoLogger-->";
    public static boolean enabled = false;

    public static void info(String subTag, String message) {
        if (enabled) {
            Log.i(TAG + subTag, message);
        }
    }

    public static void error(String subTag, String error) {
        if (enabled) {
            Log.e(TAG + subTag, error);
        }
    }
}

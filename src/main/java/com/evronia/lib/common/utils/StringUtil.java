package com.evronia.lib.common.utils;

public class StringUtil {

    /** True for null and for "", false otherwise (blank text is not empty). */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** True when a class of that name can be loaded, e.g. an optional payment SDK in this build. */
    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}

/*
 * Each isX check hands its names to one matcher and is true when any of them equals the maker or
 * the brand field, ignoring case.
 */
package com.evronia.lib.common.utils;

import android.os.Build;

/**
 * Tells the phone's maker from Build.MANUFACTURER / Build.BRAND, for the makers' own stores and SDKs.
 */
public class BrandUtil {

    private static boolean is(String... names) {
        for (String name : names) {
            // A name may match either field, so a device that gives "honor" in only one of them
            // still counts as Huawei.
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return is("huawei", "honor");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isSupportedBrand() {
        return isHuawei() || isVivo() || isOppo() || isMeizu();
    }
}

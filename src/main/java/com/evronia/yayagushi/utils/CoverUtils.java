/*
 * Derives sized image URLs by inserting a size tag such as "_200x200" before the last dot of a
 * URL. Each fixed-size method delegates to withSizeSuffix, while withScreenSize chooses the tag
 * from the display density.
 */
package com.evronia.yayagushi.utils;

import android.text.TextUtils;

import com.evronia.yayagushi.MainApplication;

public class CoverUtils {

    public static String withDefaultSize(String url) {
        return withSizeSuffix(url, "_200x200");
    }

    public static String withSizeSuffix(String url, String suffix) {
        // Null or empty URLs come back unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            // "img/cover.jpg" becomes "img/cover_200x200.jpg". With no dot the index is -1, insert
            // throws, and the catch returns the URL untouched.
            int index = url.lastIndexOf(".");
            url = new StringBuilder().append(url).insert(index, suffix)
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String withSize240x420(String url) {
        return withSizeSuffix(url, "_240x420");
    }

    public static String withSize300x300(String url) {
        return withSizeSuffix(url, "_300x300");
    }

    public static String withSize320x420(String url) {
        return withSizeSuffix(url, "_320x420");
    }

    public static String withSize600x600(String url) {
        return withSizeSuffix(url, "_600x600");
    }

    public static String withSize720x333(String url) {
        return withSizeSuffix(url, "_720x333");
    }

    public static String withSize400x316(String url) {
        return withSizeSuffix(url, "_400x316");
    }

    public static String withSize472x408(String url) {
        return withSizeSuffix(url, "_472x408");
    }

    public static String withSize200x190(String url) {
        return withSizeSuffix(url, "_200x190");
    }

    public static String withSize196x196(String url) {
        return withSizeSuffix(url, "_196x196");
    }

    public static String withSize88x80(String url) {
        return withSizeSuffix(url, "_88x80");
    }

    public static String withSize64x64(String url) {
        return withSizeSuffix(url, "_64x64");
    }

    public static String withSize48x48(String url) {
        return withSizeSuffix(url, "_48x48");
    }

    public static String withScreenSize(String url) {
        String suffix = "_1280x672";
        // Level 1 keeps the 1280x672 tag. A 480 dpi screen is level 3 and gets "_1920x888", a 640
        // dpi screen is level 2 and gets "_2048x1344", and anything denser is level 4 and gets
        // "_2436x933".
        int level = getDensityLevel();
        if (level == 2) {
            suffix = "_2048x1344";
        } else if (level == 3) {
            suffix = "_1920x888";
        } else if (level == 4) {
            suffix = "_2436x933";
        }
        return withSizeSuffix(url, suffix);
    }

    private static int getDensityLevel() {
        float densityDpi = MainApplication.getContext().getResources().getDisplayMetrics().densityDpi;
        // Each band's upper bound is inclusive: up to 320 is level 1, up to 480 is 3, up to 640 is
        // 2, and above that is 4.
        if (densityDpi <= 320f) {
            return 1;
        } else if (densityDpi <= 480) {
            return 3;
        } else if (densityDpi <= 640f) {
            return 2;
        } else {
            return 4;
        }
    }
}

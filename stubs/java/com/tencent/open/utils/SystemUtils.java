// Plain stand-in for the QQ SDK's app check (not served): mobile QQ is never installed here.
package com.tencent.open.utils;

import android.content.Context;

public class SystemUtils {
    public static boolean checkMobileQQ(Context context) {
        return false;
    }
}

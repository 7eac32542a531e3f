// Stand-in for the picker library's ScreenUtils (not served): the screen size the callers read.
package cn.qqtheme.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** The display's metrics: width and height in pixels, density. */
    public static DisplayMetrics displayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}

package com.evronia.smallestwidth;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Sizes in pixels: dimension resources (the dimen_N sizes, scaled by the screen's density) and dp values.
 */
public class ConvertUtils {

    /** A dimension resource in whole pixels. */
    public static int dimenToPx(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getDimenPx(Context context, int dimenId) {
        return dimenToPx(context, dimenId);
    }

    public static int getDimensionPixelSize(Context context, int dimenId) {
        return dimenToPx(context, dimenId);
    }

    public static int getDimensionPx(Context context, int dimenId) {
        return dimenToPx(context, dimenId);
    }

    /** dp in whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

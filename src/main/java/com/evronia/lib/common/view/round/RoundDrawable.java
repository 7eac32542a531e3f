package com.evronia.lib.common.view.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.evronia.yayagushi.R;

/**
 * A rounded rectangle background: fill colour, corner radius and outline from a view's rv_* attributes.
 */
public class RoundDrawable extends GradientDrawable {

    /** The background that the view's rv_* attributes describe, or null when it sets none of them. */
    public static RoundDrawable fromAttributeSet(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView, defStyle, 0);
        try {
            if (a.getIndexCount() == 0) {
                return null;
            }
            RoundDrawable drawable = new RoundDrawable();
            drawable.setColor(a.getColor(R.styleable.RoundView_rv_backgroundColor, Color.TRANSPARENT));
            drawable.setCornerRadius(a.getDimension(R.styleable.RoundView_rv_radius, 0));
            int strokeWidth = a.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, a.getColor(R.styleable.RoundView_rv_strokeColor, Color.TRANSPARENT));
            }
            return drawable;
        } finally {
            a.recycle();
        }
    }
}

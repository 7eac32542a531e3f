package com.evronia.lib.common.view.round;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewHelper {

    /** Sets the drawable as the view's background; null leaves the background the view has. */
    public static void setBackground(View view, Drawable drawable) {
        if (drawable != null) {
            view.setBackground(drawable);
        }
    }
}

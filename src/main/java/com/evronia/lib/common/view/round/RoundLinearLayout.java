/*
 * Both shorter constructors chain to the three-argument one. That constructor builds the rounded
 * background from the attributes and sets it only when some rv_* attribute is given; otherwise the
 * layout keeps its default background.
 */
package com.evronia.lib.common.view.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout with the rounded background of its rv_* attributes.
 */
public class RoundLinearLayout extends LinearLayout {

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewHelper.setBackground(this, RoundDrawable.fromAttributeSet(context, attrs, defStyle));
    }
}

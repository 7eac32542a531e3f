/*
 * A FontTextView whose background is a RoundDrawable built from the same XML attributes. The
 * shorter constructors chain down to the three-argument one with textViewStyle, so the font and
 * the rounded background are applied once, from one resolved style.
 */
package com.evronia.yayagushi.view.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evronia.lib.common.view.round.RoundDrawable;
import com.evronia.lib.common.view.round.ViewHelper;

public class FontRoundTextView extends FontTextView {

    public FontRoundTextView(Context context) {
        this(context, null);
    }

    public FontRoundTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontRoundTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Runs after the superclass has set the typeface, and replaces whatever background the style
     * gave with the rounded drawable.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        ViewHelper.setBackground(this, RoundDrawable.fromAttributeSet(context, attrs, defStyle));
    }
}

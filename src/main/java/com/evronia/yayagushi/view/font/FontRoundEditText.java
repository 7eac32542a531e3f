/*
 * An edit field with FontEditText's typeface and IME flags and a rounded background. The super
 * constructor applies those first; the local init then replaces the background with a
 * RoundDrawable built from the same attributes.
 */
package com.evronia.yayagushi.view.font;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.evronia.lib.common.view.round.RoundDrawable;
import com.evronia.lib.common.view.round.ViewHelper;

public class FontRoundEditText extends FontEditText {

    public FontRoundEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FontRoundEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FontRoundEditText(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * The first two constructors pass defStyle 0, so the drawable is built from the XML attributes
     * alone. The three-argument form passes its own default style through.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        ViewHelper.setBackground(this, RoundDrawable.fromAttributeSet(context, attrs, defStyle));
    }
}

/*
 * A non-clickable span drawing text with the same color, pixel size and optional underline as
 * MyClickSpan; passing color to super also makes getForegroundColor return it.
 */
package com.evronia.yayagushi.utils;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class MyColorSpan extends ForegroundColorSpan {
    private boolean underlined;
    private int color;
    private int textSize;

    public MyColorSpan(boolean underlined, int color, int textSize) {
        super(color);
        this.underlined = underlined;
        this.color = color;
        this.textSize = textSize;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.linkColor = color;
        ds.setTextSize(textSize);
        ds.setColor(color);
        ds.setUnderlineText(underlined);
    }
}

/*
 * A clickable span that draws its text in one color and pixel size, optionally underlined, and
 * forwards clicks to a View.OnClickListener.
 */
package com.evronia.yayagushi.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class MyClickSpan extends ClickableSpan {
    private boolean underlined;
    private int color;
    private int textSize;
    private View.OnClickListener listener;

    public MyClickSpan(boolean underlined, int color, int textSize, View.OnClickListener listener) {
        this.underlined = underlined;
        this.color = color;
        this.textSize = textSize;
        this.listener = listener;
    }

    /**
     * Only when a listener is set, the TextView's highlight is made transparent after the click,
     * so the pressed span shows no colored background.
     */
    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);

            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(
                        widget.getContext().getResources().getColor(android.R.color.transparent));
            }
        }
    }

    /**
     * Sets both linkColor and the paint color so the given color replaces the default link color;
     * the size is in pixels, as TextPaint.setTextSize takes it.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.linkColor = color;
        ds.setTextSize(textSize);
        ds.setColor(color);
        ds.setUnderlineText(underlined);
    }
}

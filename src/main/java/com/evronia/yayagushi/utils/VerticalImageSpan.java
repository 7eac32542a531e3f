/*
 * Draws the image centered on the vertical middle of the text line, not at ImageSpan's default
 * alignment.
 */
package com.evronia.yayagushi.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable mDrawable = getDrawable();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The text middle is the mean of baseline plus descent and baseline plus ascent, minus
        // half of the drawable's bounds.bottom. For y 100, ascent -40, descent 10 and bottom 20,
        // this gives (110+60)/2 - 10 = 75.
        int transY = ((y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - mDrawable.getBounds().bottom / 2);
        canvas.save();
        canvas.translate(x, transY);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}

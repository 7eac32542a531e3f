/*
 * Image span that centers its drawable vertically in the text line, both in the line metrics it
 * reports and where it draws.
 */
package com.evronia.yayagushi.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CustomImageSpan extends ImageSpan {

    public CustomImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        Drawable d = getDrawable();
        // The drawable is placed halfway down the line box. For a line from top 0 to bottom 60, a
        // 40-pixel-tall drawable is shifted down by 10.
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int centerY = drHeight / 2;
            int quarterFontHeight = fontHeight / 4;
            int distance = centerY - quarterFontHeight;
            // The line is sized to the drawable's height, with the drawable's center a quarter of
            // the font height above the baseline. A 40-pixel drawable and a 20-pixel font give
            // ascent -25 and descent 15.
            fm.top = fm.ascent = -(centerY + quarterFontHeight);
            fm.bottom = distance;
            fm.descent = distance;

        }
        // The reported width is the right edge of the drawable's bounds.
        return rect.right;
    }
}

/*
 * Fills the lower part of the oval inscribed in the view, between a 90-degree arc and its chord,
 * in a colour set through setPaintColor.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public class AudioLabelBackgroundView extends View {
    private RectF mRectF;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioLabelBackgroundView(Context context) {
        this(context, null);
    }

    public AudioLabelBackgroundView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AudioLabelBackgroundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRectF != null) {
            // Angles run clockwise from the right, so 45 to 135 degrees is the bottom of the oval.
            // With useCenter false and a fill style, the filled area is bounded by the chord, not
            // the centre.
            canvas.drawArc(mRectF, 45, 90, false, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds are fixed at the first non-zero width and are not updated by later resizes.
        if (mRectF == null && w > 0) {
            mRectF = new RectF(0, 0, w, h);
        }
    }

    public void setPaintColor(@ColorInt int color) {
        mPaint.setColor(color);
        invalidate();
    }
}

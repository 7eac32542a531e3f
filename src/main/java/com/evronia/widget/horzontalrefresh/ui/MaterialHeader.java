/*
 * Draws a three-quarter ring whose start angle moves on each frame while the refreshing flag is
 * set. The owning layout switches the flag, and each draw schedules the next frame, so the ring
 * keeps turning until the flag is cleared.
 */
package com.evronia.widget.horzontalrefresh.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Round progress mark shown while the layout is pulled at its start; it turns while refreshing.
 */
public class MaterialHeader<T extends SmoothRefreshLayout> extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mRefreshing;
    private float mAngle;

    public MaterialHeader(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.rgb(0xF0, 0x8C, 0x3C));
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 56dp square, whatever the parent's measure specs allow.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fills the middle half of the view; on a 56dp view it runs from 14dp to 42dp.
        float inset = getWidth() / 4f;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, mAngle, 270, false, mPaint);
        if (mRefreshing) {
            // The modulo keeps the angle in 0..350. At about 16 ms a frame, one full turn takes 36
            // frames.
            mAngle = (mAngle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}

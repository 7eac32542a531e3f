/*
 * Clips the image's drawing to a rounded rectangle covering the whole view, with a fixed corner
 * radius of 8dp. The path is rebuilt on each draw, so it tracks the current size.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn with rounded corners.
 */
public class NiceImageView extends AppCompatImageView {
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is converted to pixels once; at density 3 it is 24 px.
        mRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}

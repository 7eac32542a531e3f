/*
 * Draws one rounded bar whose height is the fraction mLevel of the view, centred vertically.
 * Attaching to a window starts an endless animator that swings mLevel from 0.2 to 1 and back with
 * a random period. Detaching cancels it, and each update redraws the bar.
 */
package com.evronia.yayagushi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * One bar of the volume spectrum: it rises and falls on its own while attached.
 */
public class VolumeView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLevel = 0.3f;
    private ValueAnimator mAnimator;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0xFF, 0x8F, 0x00));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 4dp by 40dp by default; resolveSize lets the parent's exact or at-most limits
        // win.
        setMeasuredDimension(resolveSize((int) (4 * density), widthMeasureSpec), resolveSize((int) (40 * density), heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator = ValueAnimator.ofFloat(0.2f, 1f);
        // Each bar gets its own period of 300 to 699 ms, so neighbouring bars move out of step.
        mAnimator.setDuration(300 + new Random().nextInt(400));
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLevel = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At height 100 and level 0.5 the bar is 50 tall with its top at 25. The corner radius is
        // half the width, which gives round ends.
        float barHeight = getHeight() * mLevel;
        float top = (getHeight() - barHeight) / 2f;
        canvas.drawRoundRect(0, top, getWidth(), top + barHeight, getWidth() / 2f, getWidth() / 2f, mPaint);
    }
}

/*
 * Draws a filled speech-bubble background: a pill along the bottom of the view and a pointer above
 * it. The pill is dimen_32 high with fully rounded ends. The pointer's base spans from dotX minus
 * twice dimen_7_5 up to dotX. Nothing is drawn until setBgColorAndDotX has built the shape, and
 * after that each size change rebuilds it from the new width and height. The pointer is drawn with
 * a corner effect so its tips are rounded, while the pill is drawn without it.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;

public class CourseLevelItemPromptBgView extends View {
    private int height, width;
    private int mRadius;
    private int mDotX;
    private Path mPath, mBackPath;
    private CornerPathEffect mCornerPathEffect;
    private Paint mPaint;
    private int mColor;

    public CourseLevelItemPromptBgView(Context context) {
        this(context, null);
    }

    public CourseLevelItemPromptBgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CourseLevelItemPromptBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1);


        int mPathCorner = getResources().getDimensionPixelSize(R.dimen.dimen_8);

        mCornerPathEffect = new CornerPathEffect(mPathCorner);

        mPath = new Path();
        mBackPath = new Path();
    }

    private void reDraw() {
        mPaint.setColor(mColor);
        int mViewHight = getResources().getDimensionPixelSize(R.dimen.dimen_32);
        // Half the pill height, so the pill's ends are semicircles.
        mRadius = (mViewHight) >> 1;

        int mPathWidth = getResources().getDimensionPixelSize(R.dimen.dimen_7_5);
        // Aligns the pill to the bottom of the view; while height is still 0 it lies above the
        // view until onSizeChanged rebuilds it.
        roundRectF = new RectF(0, height - mViewHight, width, height);

        int mPathHight = getResources().getDimensionPixelSize(R.dimen.dimen_4);

        mPath.reset();
        mBackPath.reset();

        // The apex sits at x = dotX - dimen_7_5 and y = dimen_4, measured from the top of the view
        // rather than from the pill, so the view must be tall enough above the pill to show it;
        // e.g. dotX 100 and a 15 px width give a base from 70 to 100 and an apex at 85.
        mPath.moveTo(mDotX - (mPathWidth*2), roundRectF.top);
        mPath.lineTo(mDotX - mPathWidth, mPathHight);
        mPath.lineTo(mDotX, roundRectF.top);
        mPath.lineTo(mDotX, roundRectF.bottom);


        // The same triangle traced in the opposite direction, running down the left edge instead
        // of the right.
        mBackPath.moveTo(mDotX,roundRectF.top);
        mBackPath.lineTo(mDotX-mPathWidth,mPathHight);
        mBackPath.lineTo((mDotX - (mPathWidth*2)),roundRectF.top);
        mBackPath.lineTo((mDotX - (mPathWidth*2)),roundRectF.bottom);
        invalidate();
    }

    private RectF roundRectF;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (roundRectF != null) {
            // The corner effect applies only to the pointer paths and is then cleared, so the pill
            // keeps its exact radius.
            mPaint.setPathEffect(mCornerPathEffect);
            canvas.drawPath(mPath, mPaint);
            canvas.drawPath(mBackPath, mPaint);
            mPaint.setPathEffect(null);
            canvas.drawRoundRect(roundRectF, mRadius, mRadius, mPaint);
        }

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stores the size and rebuilds the shape if setBgColorAndDotX has already built it.
        width = w;
        height = h;
        if (roundRectF != null) {
            reDraw();
        }
    }

    /**
     * 设置 背景颜色和三角形坐标位置
     */
    public void setBgColorAndDotX(@ColorInt int bgColor, int dotX) {
        // Skips the rebuild when nothing changed; since both values start at 0, a first call with
        // color 0 and dotX 0 returns here and leaves nothing drawn.
        if (mColor == bgColor && mDotX == dotX) return;
        mColor = bgColor;
        mDotX = dotX;
        reDraw();
    }
}

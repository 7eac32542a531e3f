/*
 * Draws an age-level indicator from geometry that the caller computes and passes in. updateLevel
 * stores the dashed divider x positions, two arc paths and a dot position, then invalidates the
 * view, and onDraw paints dashed vertical dividers, the dim child arc, the bright level arc and a
 * two-colour dot. Nothing is drawn until updateLevel has supplied divider positions.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;

public class AgeLevelView extends View {

    private int dp8;
    private int dp4;
    private int dp1;
    @ColorInt
    private int mForeColor;

    private int mArcStrokeWidth;
    private int mPosition;
    private int mItemCount;
    private Paint mPaint;
    private int mDistance;
    private Path mLevelPath;
    private Path mChildArcPath;
    private int width;
    private int height;
    private PointF mDotPointF;
    private int[] mDividerXs;


    public AgeLevelView(Context context) {
        this(context, null);
    }

    public AgeLevelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgeLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Dimensions are resolved to pixels once. mDistance is both the dash length and the gap
     * between dashes.
     */
    public void init() {
        dp1 = getResources().getDimensionPixelSize(R.dimen.dimen_1);
        dp4 = getResources().getDimensionPixelSize(R.dimen.dimen_4);
        dp8 = getResources().getDimensionPixelSize(R.dimen.dimen_8);
        mDistance = dp4;
        mArcStrokeWidth = dp4;
        mPaint = new Paint();
        // The round cap also gives the dashes and both arc strokes rounded ends.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns before updateLevel is first called, when the paths and dot are still null.
        if (mDividerXs == null) return;
        int startY;
        int startX;
        int stopY;
        int endX;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp1);
        // Reads mDividerXs[i] for every i below mItemCount, so the array must hold at least
        // itemCount entries.
        for (int i = 0; i < mItemCount; i++) {
            int dividerX = mDividerXs[i];
            mPaint.setColor(Color.parseColor(mPosition == i ? "#FFFFFFFF" : "#66FFFFFF"));
            // The loop steps by two dash lengths to leave gaps. With mDistance 4 and height 20,
            // dashes span 0–4, 8–12 and 16–20.
            for (int j = 0; j < height; j += 2 * mDistance) {
                startX = dividerX;
                startY = j;
                endX = dividerX;
                stopY = j + mDistance;
                canvas.drawLine(startX, startY, endX, stopY, mPaint);
            }
        }
        // The dim child arc is drawn first so the opaque level arc is painted over it.
        mPaint.setStrokeWidth(mArcStrokeWidth);
        mPaint.setColor(Color.parseColor("#66FFFFFF"));
        canvas.drawPath(mChildArcPath, mPaint);
        mPaint.setColor(Color.parseColor("#FFFFFFFF"));
        canvas.drawPath(mLevelPath, mPaint);
        mPaint.setColor(Color.parseColor("#FFFFFFFF"));
        mPaint.setStyle(Paint.Style.FILL);
        // A white disc with an 8dp radius under a 4dp disc in mForeColor leaves a 4dp white ring
        // around a coloured centre.
        canvas.drawCircle(mDotPointF.x, mDotPointF.y, dp8, mPaint);
        mPaint.setColor(mForeColor);
        canvas.drawCircle(mDotPointF.x, mDotPointF.y, dp4, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size is kept. Later resizes do not change the height used for the dashes.
        if (width < 1) {
            width = w;
            height = h;
        }
    }

    public void updateLevel(int position, int itemCount, @ColorInt int mForeColor, Path mLevelPath, Path mChildArcPath, PointF dotPointF, int[] dividerXs) {
        // Calls are ignored unless itemCount is positive and position is below it. For example,
        // position 3 with itemCount 3 is dropped and the old state keeps drawing.
        if (itemCount > 0 && position < itemCount) {
            this.mPosition = position;
            this.mItemCount = itemCount;
            this.mForeColor = mForeColor;
            // The caller's path, point and array objects are stored as given, so changes the
            // caller makes to them show up on the next draw.
            this.mLevelPath = mLevelPath;
            this.mChildArcPath = mChildArcPath;
            this.mDotPointF = dotPointF;
            this.mDividerXs = dividerXs;
            invalidate();
        }
    }
}

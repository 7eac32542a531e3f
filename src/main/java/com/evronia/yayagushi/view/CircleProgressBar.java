/*
 * Draws a circular progress arc. init reads the attributes and builds a plain stroke paint and a
 * round-capped stroke paint. onLayout fits a square bounding rectangle to the shorter side.
 * setProgress turns progress into sweep degrees and invalidates. onDraw then draws an optional
 * full background ring and the progress arc starting at startAngle.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;

public class CircleProgressBar extends View {
    private boolean showBackgroundProgress;
    /**
     * Defaults kept when the matching attribute is absent from XML.
     */
    private int backgroundProgressColor = Color.parseColor("#878787");
    private int progressColor = Color.parseColor("#f39c11");
    private int progressWidth = 3;
    private int startAngle;
    private int max = 100;
    /**
     * sweepAngle only changes in setProgress, so nothing is drawn until then. A first call with 30
     * still sets sweepAngle, even though it equals this initial value.
     */
    private int progress = 30;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Point circleCenter;
    private int circleRadius;
    private RectF rectF;
    private float sweepAngle;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The indexes are positions in R.styleable.CircleProgressBar. Each default passed here is
        // the field's current initial value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyleAttr, 0);
        showBackgroundProgress = typedArray.getBoolean(4, false);
        backgroundProgressColor = typedArray.getColor(0, backgroundProgressColor);
        progressColor = typedArray.getColor(1, progressColor);
        progressWidth = typedArray.getDimensionPixelSize(3, progressWidth);
        startAngle = typedArray.getInteger(5, 0);
        max = typedArray.getInteger(2, max);
        typedArray.recycle();
        backgroundPaint = new Paint();
        backgroundPaint.setStrokeWidth(progressWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(backgroundProgressColor);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Only the progress arc gets round caps, so its ends look rounded while the background
        // ring is a plain stroke.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        circleCenter = new Point();

        rectF = new RectF();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景进度条
        if (sweepAngle < 360 && showBackgroundProgress) {
            // The ring is skipped once the arc covers the full circle. For example, progress 100
            // of max 100 gives a sweep of 360, so no ring is drawn.
            canvas.drawArc(rectF, 0, 360, false, backgroundPaint);
        }

        // 绘制有角度的进度条
        if (sweepAngle > 0) {
            // drawArc measures startAngle in degrees clockwise from the 3 o'clock position.
            canvas.drawArc(rectF, startAngle, sweepAngle, false, progressPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // For a 100x80 view with progressWidth 3, the radius is 40-3=37, the center is (50,40) and
        // rectF is (13,3,87,77). The stroke is centered on that edge, so the inset keeps it inside
        // the view.
        super.onLayout(changed, left, top, right, bottom);
        // 最短边的一半减去进度条宽度，作为圆的半径
        circleRadius = (Math.min(getHeight(), getWidth()) / 2) - progressWidth;
        // 中心点
        circleCenter.set(getWidth() / 2, getHeight() / 2);
        // 定义的圆弧的形状和大小的界限
        rectF.set(circleCenter.x - circleRadius, circleCenter.y - circleRadius, circleCenter.x + circleRadius,
                circleCenter.y + circleRadius);
    }

    public void setProgress(int progress) {
        if (this.progress == progress && sweepAngle == progress * 360.0f / max) {
            return;
        }
        this.progress = progress;
        // Float division keeps fractions. Progress 25 of max 100 gives 90 degrees, and progress 1
        // of max 3 gives 120.
        sweepAngle = progress * 360.0f / max;
        invalidate();
    }
}

/*
 * Paints a filled circle behind the text of a FontTextView and keeps the view square. onMeasure
 * copies the measured width into the height, and onDraw draws the circle before the text. setColor
 * changes the circle's color.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class CircleTextView extends FontTextView {

    private Paint mPaint;
    private int mDefaultColor;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CircleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The circle starts in the color_3D93C4 resource color until setColor is called.
        this.mDefaultColor = getResources().getColor(R.color.color_3D93C4);
        mPaint = new Paint();
        mPaint.setColor(mDefaultColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn before super.onDraw so the text stays on top. Since onMeasure makes
        // the view square, the radius is half the width; a width of 45 gives center 22 and radius
        // 22 with integer division.
        canvas.drawCircle(getWidth()/2, getHeight()/2, Math.max(getWidth(), getHeight()) / 2, mPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // 强制改变view的高度和宽度保持一致
        setMeasuredDimension(width, width);
    }

    public void setColor(String colorStr){
        // Color.parseColor throws IllegalArgumentException when the string cannot be parsed, and
        // the paint then keeps its old color.
        this.mDefaultColor = Color.parseColor(colorStr);
        mPaint.setColor(mDefaultColor);
        invalidate();
    }
}

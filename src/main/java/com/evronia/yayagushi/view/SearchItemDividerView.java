/*
 * Draws a dashed vertical line down the left edge of the view with a round-capped stroke one
 * dimen_1 wide, in a fixed colour.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evronia.yayagushi.R;

public class SearchItemDividerView extends View {
    /**
     * Length of each dash and of each gap, in pixels.
     */
    private int mDistance = getResources().getDimensionPixelSize(R.dimen.dimen_4);
    private Paint mPaint;
    private int height;

    public SearchItemDividerView(Context context) {
        this(context,null);
    }

    public SearchItemDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ff5368AE"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_1));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (height > 0){
            // A dash starts every 2 × mDistance pixels. With height 20 and mDistance 4 the dashes
            // cover 0–4, 8–12 and 16–20.
            for (int i = 0; i < height; i+= mDistance *2){
                canvas.drawLine(0, i, 0, i + mDistance,mPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached so that onDraw only draws down to the current view height.
        height = h;
    }
}

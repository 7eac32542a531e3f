/*
 * Draws a list of text lines with the shared text paint in gray, each line a fixed step below the
 * one before, starting from a top offset. It does no wrapping or measuring, so callers pass lines
 * already split through setLineList, which triggers a redraw.
 */
package com.evronia.yayagushi.view.flip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.flip.util.TextPaintUtil;

import java.util.List;

public class FlipTextView extends View {
    private List<String> lineList;
    private Paint mPaint;
    private int paddingTop;

    public FlipTextView(Context context) {
        this(context, null);
    }

    public FlipTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlipTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each string is drawn at x 0 with its baseline at startH, e.g. the third line's baseline is
     * dimen_30 plus two dimen_20 steps. A null or empty list draws nothing.
     */
    private void drawText(Canvas canvas) {
        if (CollectionsUtil.isEmpty(lineList)) {
            return;
        }
        int startH = paddingTop;
        for (int i = 0; i < lineList.size(); i++) {
            canvas.drawText(lineList.get(i), 0, startH, mPaint);
            startH += getContext().getResources().getDimensionPixelSize(R.dimen.dimen_20);
        }
    }

    private void init(Context context) {
        mPaint = TextPaintUtil.getTextPaint(context);
        mPaint.setColor(Color.parseColor("#555555"));
        paddingTop = getResources().getDimensionPixelSize(R.dimen.dimen_30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it show on the next draw.
     */
    public void setLineList(List<String> lineList) {
        this.lineList = lineList;
        this.invalidate();
    }
}

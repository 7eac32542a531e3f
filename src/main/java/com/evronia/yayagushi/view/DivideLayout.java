/*
 * Lays out child views in a grid with a fixed number of columns, where every cell takes the size
 * of the first child. onMeasure measures all children, stores the first child's width and height,
 * and computes one horizontal gap that spreads the columns across the width between the left and
 * right padding. onLayout then places each child by its index, using those stored fields, so it
 * depends on a measure pass having run first. Rows after the first are pushed down by lineSpace
 * for each row above them.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.yayagushi.R;

/**
 * desc   : 均分布局
 */
public class DivideLayout extends ViewGroup {

    /**
     * Vertical gap between rows in pixels, read from styleable index 1, default dimen_20.
     */
    private float lineSpace;
    /**
     * Number of columns, read from styleable index 0, default 4.
     */
    private int columnCount;

    /**
     * Horizontal gap between columns, derived in onMeasure; 0 when there is a single column.
     */
    private int space;
    private int childWidth;
    private int childHeight;
    private int paddingLeft;

    public DivideLayout(Context context) {
        this(context, null);
    }

    public DivideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DivideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index, so 0 and 1 must match the order of the DivideLayout
        // styleable entries.
        TypedArray typedArray = context.getResources().obtainAttributes(attrs, R.styleable.DivideLayout);
        if (typedArray != null) {
            lineSpace = typedArray.getDimension(1, getResources().getDimension(R.dimen.dimen_20));
            columnCount = typedArray.getInteger(0, 4);
            typedArray.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int rowCount = 0;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // With 4 columns, child 5 sits in column 1 of row 1.
            int column = i % columnCount;
            // Gaps are counted only between columns, so column 0 starts exactly at the left
            // padding.
            int left = column * childWidth + column * space + paddingLeft;
            // This is the base row offset without gaps; lineSpace is added below.
            int top = (i / columnCount) * childHeight;

            // rowCount counts rows started so far, so each row after the first is pushed down by one
            // lineSpace per row above it.
            if (column == 0) {
                rowCount++;
            }

            if (rowCount > 1) {
                top = (int) (top + (rowCount - 1) * lineSpace);
            }

            childView.layout(left, top, left + childWidth, top + childHeight);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        final int measuredWidth = getMeasuredWidth();
        paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        if (getChildCount() > 0) {
            View childView = getChildAt(0);
            // All cells reuse the first child's measured size, so children of other sizes are
            // still laid out in cells of this size.
            childWidth = childView.getMeasuredWidth();
            childHeight = childView.getMeasuredHeight();
            int allWidth = measuredWidth - paddingLeft - paddingRight;
            // Example: width 1000, paddings 20 and 20, childWidth 200 and 4 columns give (960 -
            // 800) / 3 = 53 after integer division.
            space = columnCount > 1 ? (allWidth - childWidth * columnCount) / (columnCount - 1) : 0;
        }
    }
}

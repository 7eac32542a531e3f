/*
 * Arranges children left to right in rows that wrap at the available width, with at most two rows,
 * or three when Utils.isLargeScreen reports a large screen. onMeasure sizes each child, adds up
 * the height of the allowed rows and records in overflowIndex the first child that would open a
 * row past the cap. onLayout repeats the same wrapping rule to place the children and stops at the
 * same point, so children past the cap are never laid out. Both passes drop the left margin of the
 * first child so that it starts at x 0.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.yayagushi.utils.Utils;

public class SearchHistoryViewGroup extends ViewGroup {
    /**
     * Set only when a measure pass runs out of rows: the index of the child that would have opened
     * the extra row.
     */
    private int overflowIndex = 0;
    private int maxRow = 2;

    public SearchHistoryViewGroup(Context context) {
        this(context, null);
    }

    public SearchHistoryViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SearchHistoryViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxRow = Utils.isLargeScreen(context) ? 3 : 2;
    }

    public int getOverflowIndex() {
        return overflowIndex;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getMeasuredWidth();
        final int count = getChildCount();
        int xPos = 0;
        int yPos = 0;
        int currentHeight = 0;
        int row = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The wrap test uses the child's full width with both margins. Once row reaches maxRow
            // the loop ends, which leaves this child and all later ones unpositioned.
            if ((xPos + childWidth) > width) {
                row++;
                if (row >= maxRow) {
                    break;
                }
                xPos = 0;
                // A new row starts at the bottom of the last placed child, and that bottom already
                // includes its bottom margin.
                yPos = currentHeight;
            }
            int childRight = 0;
            int childBottom = 0;
            // The first child is placed at x 0 without its left margin, matching the xPos
            // adjustment in onMeasure.
            int childLeft = xPos == 0 ? 0 : xPos + lp.leftMargin;
            int childTop = yPos + lp.topMargin;
            // The right and bottom margins are counted inside the bounds passed to child.layout.
            childRight = childLeft + child.getMeasuredWidth() + lp.rightMargin;
            childBottom = childTop + child.getMeasuredHeight() + lp.bottomMargin;
            currentHeight = childBottom;
            child.layout(childLeft, childTop, childRight, childBottom);
            xPos += xPos == 0 ? childWidth - lp.leftMargin : childWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        int xPos = 0;
        int yPos = 0;
        int row = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth() +
                    lp.leftMargin + lp.rightMargin;

            xPos += childWidth;
            // Example with parentWidth 300 and children each 120 wide including a left margin of
            // 10. Child 0 leaves xPos at 110 once its margin is dropped, and child 1 brings it to
            // 230. Child 2 would reach 350, so it wraps, xPos restarts at 110, and with maxRow 2
            // its height is added as the second row.
            if (xPos > parentWidth) {
                row++;
                xPos = childWidth - lp.leftMargin;
                if (row >= maxRow) {
                    overflowIndex = i;
                    break;
                } else {
                    // A row's height is taken from the child that opens it, not from the tallest
                    // child in that row.
                    yPos += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                }
            } else {
                if (i == 0) {
                    xPos -= lp.leftMargin;
                    yPos = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                }
            }
        }
        // An empty group leaves yPos at 0 and takes this branch.
        if (yPos == 0) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(parentWidth, yPos);
        }

    }
}

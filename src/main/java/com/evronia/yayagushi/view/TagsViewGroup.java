/*
 * A ViewGroup that lays its children out left to right and wraps to a new row when the running
 * width of a row, counting each child's measured width plus its left and right margins, would
 * exceed the available width. onMeasure measures every child and then repeats that wrap walk
 * against the width spec to count rows. onLayout repeats the same walk against getWidth() and
 * places each child at the running x offset of its row. Every child's layout params are cast to
 * MarginLayoutParams, so each child must carry them.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TagsViewGroup extends ViewGroup {

    public TagsViewGroup(Context context) {
        super(context);
    }

    public TagsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int lineWidth = 0;
        int line = 0;
        // lineWidth includes the current child and drives the wrap test, while currLineWidth is
        // the x offset where the current child starts within its row.
        int currLineWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();

            // 取出每一个子控件的宽度
            int chileViewWidth = childView.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            // 如果第一项+第二项大于父布局宽度，则放到下一行
            lineWidth += chileViewWidth;
            // Example with a width of 300 and children 120 wide including margins: the totals are
            // 120, then 240, then 360. The third child wraps, so the row becomes 1, lineWidth
            // restarts at 120 and the child is placed at x 0.
            if (lineWidth > getWidth()) {
                currLineWidth = 0;
                lineWidth = getChildAt(i).getMeasuredWidth() + marginLayoutParams.leftMargin
                        + marginLayoutParams.rightMargin;
                // 加一行
                line++;
            }

            //         输出每一个
            int childViewheight = (getChildAt(0).getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin) * (line + 1);
            // childViewheight is the bottom of the current row. Row height is the first child's
            // measured height plus this child's vertical margins. With a height of 50 and margins
            // of 5 and 5, row 1 gives 60 × 2 = 120, and the top is 120 × 1 / 2 = 60 plus the top
            // margin.
            if (childView instanceof TextView) {
                childView.layout(marginLayoutParams.leftMargin + currLineWidth,
                        line * childViewheight / (line + 1) + marginLayoutParams.topMargin,
                        marginLayoutParams.leftMargin + currLineWidth + childView.getMeasuredWidth(),
                        childViewheight - marginLayoutParams.bottomMargin);
            } else {
                // Children that are not TextViews start at the row top without adding their top
                // margin.
                childView.layout(marginLayoutParams.leftMargin + currLineWidth,
                        line * childViewheight / (line + 1),
                        marginLayoutParams.leftMargin + currLineWidth + childView.getMeasuredWidth(),
                        childViewheight - marginLayoutParams.bottomMargin);
            }
            // 右移添加
            currLineWidth += chileViewWidth;
            setMeasuredDimension(getWidth(), childViewheight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int line = 0;
        int currLineWidth = 0;

        // 1、子控件测量
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Children must be measured before the second pass reads getMeasuredWidth.
            // measureChild applies this view's padding to the spec but not the child's margins.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }

        // 2、父控件测量
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childView.getLayoutParams();

            // 取出每一个子控件的宽度
            int chileViewWidth = childView.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            // 如果第一项+第二项大于父布局宽度，则放到下一行
            currLineWidth += chileViewWidth;
            // Same wrap rule as onLayout, but the limit is the width from the measure spec because
            // the view has no size yet.
            if (currLineWidth > widthSpecSize) {
                currLineWidth = getChildAt(i).getMeasuredWidth() + marginLayoutParams.leftMargin
                        + marginLayoutParams.rightMargin;
                line++;
            }

            int height = (line + 1) * (getChildAt(0).getMeasuredHeight() + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin);
            // The height is recomputed on every child, and the value from the last child stands:
            // rows × (first child's height + vertical margins).
            setMeasuredDimension(widthSpecSize, height);
        }
        // 3、处理没有子控件情况
        if (childCount == 0) {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

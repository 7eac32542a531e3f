/*
 * Places children left to right, each taking its measured width plus its horizontal margins.
 * onMeasure counts how many rows the children would wrap into and reports that many rows, each as
 * tall as the first child plus the current child's vertical margins. onLayout places only the
 * first row and stops at the first child that would exceed the width. With no children, the height
 * comes straight from the height spec.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out children in a single row. Children declared in XML or added without params get
 * MarginLayoutParams, which the casts below read.
 */
public class ResourceTagView extends ViewGroup {
    public ResourceTagView(Context context) {
        super(context);
    }

    public ResourceTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResourceTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
      int usedWidth = 0, cursorX = 0;
      int childCount = getChildCount();

      for (int i = 0; i < childCount; i++) {
          View child = getChildAt(i);
          MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();

          usedWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

          // only a single line is laid out; children that don't fit are skipped
          if(usedWidth > getWidth()) {
              return;
          }

          // Example: a first child 40 high with top and bottom margins of 4 gives cursorY = 48.
          int cursorY = 1 * (getChildAt(0).getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
          int left = lp.leftMargin + cursorX;
          int right = lp.leftMargin + cursorX + child.getMeasuredWidth();
          // The cursorY term is multiplied by 0, so every child's top is its top margin and its
          // bottom is cursorY minus the bottom margin, spanning 4 to 44 in the example.
          child.layout(left, cursorY / 1 * 0 + lp.topMargin, right, cursorY - lp.bottomMargin);

          cursorX += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
          setMeasuredDimension(getWidth(), cursorY);
      }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int groupWidth = MeasureSpec.getSize(widthMeasureSpec);

      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
          final View child = getChildAt(i);
          measureChild(child, widthMeasureSpec, heightMeasureSpec);
      }

      int cursorX = 0, lines = 0;
      for (int i = 0; i < childCount; i++) {
          View child = getChildAt(i);
          MarginLayoutParams lp = (MarginLayoutParams)child.getLayoutParams();

          cursorX += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

          // Example: width 300 and three children 120 wide with no margins. The third brings
          // cursorX to 360, so it starts a new row at 120 and lines becomes 1, giving a height of
          // two rows.
          if (cursorX > groupWidth) {
              cursorX = getChildAt(i).getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
              lines += 1;
          }

          // Re-set for each child, so the final height uses the last child's margins with the
          // first child's height.
          setMeasuredDimension(groupWidth, (lines + 1) * (getChildAt(0).getMeasuredHeight() + lp.topMargin + lp.bottomMargin));
      }
      if (childCount == 0) {
          setMeasuredDimension(groupWidth, MeasureSpec.getSize(heightMeasureSpec));
      }
  }
}

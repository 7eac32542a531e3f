/*
 * Scroll view that, on every scroll change, reports the vertical offset to one listener, along
 * with whether the content is at its top or its bottom. Top is checked first, so content shorter
 * than the view reports only top.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        View view = null;
        boolean isTop = false;
        boolean isBottom = false;
        if(getChildCount()>0){
            view = getChildAt(0);
        }

        if (getScrollY() == 0) {
            isTop = true;
        }else if (view!=null&&view.getMeasuredHeight() == getScrollY() + getHeight()) {
            isBottom = true;
        }

        // Called without a null check, so setOnScrollListener must run before the first scroll
        // change.
        listener.onScroll(t,isTop,isBottom);
 
    }

    private OnScrollListener listener;
 
    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }
 
    public interface OnScrollListener {
        void onScroll(int posiY, boolean isTop, boolean isBottom);
    }
}

/*
 * A ScrollView whose drag scrolling is off until setScrollble(true) is called. While the flag is
 * false, both interception and its own touch handling report false, so the view never captures or
 * consumes a drag and touches stay with its children.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 不让ScrollView滑动
 */
public class NoScrollView extends ScrollView {

    /**
     * Starts false, so a newly built view does not drag-scroll.
     */
    private boolean scrollble = false;

    public NoScrollView(Context context) {
        this(context, null);
    }

    public NoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollble) {
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollble) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning false leaves the gesture with the children instead of stealing it as a
            // scroll.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollble) {
            return super.onTouchEvent(ev);
        } else {
            // Not consuming the event means no drag scrolling happens here; the event goes back to
            // the parent.
            return false;
        }
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

}

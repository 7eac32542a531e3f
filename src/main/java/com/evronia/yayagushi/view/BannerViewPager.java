/*
 * Splits touch gestures between the pager and its parent. It records the scroll state from its own
 * page listener and, on each move, uses the step's direction to decide whether the parent may
 * intercept, then hands the event to the normal dispatch.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BannerViewPager extends BaseViewPager {

    private int mLastX = 0;
    private int mLastY = 0;
    /**
     * Last scroll state from the listener; -1 until the first change, which counts as not
     * dragging.
     */
    private int curState = -1;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int state) {
                curState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastX = (int) ev.getX();
                mLastY = (int) ev.getY();
                // Claims the gesture at touch-down, so the parent cannot take it before the
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int nowX = (int) ev.getX();
                int nowY = (int) ev.getY();
                // Offsets run from the previous move event, not from the down point, so direction
                // is judged step by step; e.g. dx 6, dy -10 counts as vertical.
                int xOffset = nowX - mLastX;
                int yOffset = nowY - mLastY;

                mLastX = nowX;
                mLastY = nowY;

                if (Math.abs(xOffset) >= Math.abs(yOffset)) {
                    //在水平滑动
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // Once a drag is under way, the pager keeps the gesture even if the finger
                    // turns vertical.
                    if (curState != ViewPager.SCROLL_STATE_DRAGGING) {
                        //竖直滑动且未在拖动时，交给父容器处理
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

package com.evronia.yayagushi.view.flip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture of a book page. It hands each drag (current and starting point) and each single tap
 * to its listener, which turns the page; while a finger is down the page does not turn by itself.
 */
public class FlipPageImageView extends AppCompatImageView {

    public interface OnTouchEventListener {
        /**
         * @return true when the touch is consumed and no flip may start
         */
        boolean onTouchEvent(float x, float y, float originX, float originY);

        boolean onSingleTapUp(MotionEvent event);
    }

    private OnTouchEventListener mListener;
    private final GestureDetector mTapDetector;
    private float mOriginX, mOriginY;
    private boolean mTouching;

    public FlipPageImageView(Context context) {
        this(context, null);
    }

    public FlipPageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mListener != null && mListener.onSingleTapUp(e);
            }
        });
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        mListener = listener;
    }

    public boolean isEnableAutoToNext() {
        return !mTouching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        mTapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                mOriginX = event.getX();
                mOriginY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                mListener.onTouchEvent(event.getX(), event.getY(), mOriginX, mOriginY);
                break;
            default:
                break;
        }
        return true;
    }
}

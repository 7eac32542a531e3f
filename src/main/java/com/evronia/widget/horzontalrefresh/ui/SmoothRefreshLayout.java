/*
 * Touches arrive through onInterceptTouchEvent, or through onTouchEvent when no child takes them.
 * Both record the down point and pass moves to startDrag. Once a drag is on, the offset follows
 * half the finger's travel. On release the layout either snaps back or starts a refresh or load
 * and tells the listener. All positions come from the one offset field, which applyOffset turns
 * into translations of the content, header and footer. While a refresh runs, touches go to the
 * children, and the layout stays in that state until refreshComplete is called.
 */
package com.evronia.widget.horzontalrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container: dragging the content past its start shows the header and asks for a
 * refresh, dragging past its end shows the footer and asks for more. Vertical here; the horizontal
 * layout only turns the axis.
 */
public class SmoothRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        /**
         * @param isRefresh true for a pull at the start (refresh), false at the end (load more)
         */
        void onRefreshBegin(boolean isRefresh);
    }

    private View mHeaderView;
    private View mFooterView;
    private OnRefreshListener mRefreshListener;
    /**
     * Load more starts out disabled, so a footer does nothing until setDisableLoadMore(false) is
     * called.
     */
    private boolean mDisableLoadMore = true;
    private boolean mDisableRefresh;
    private boolean mDisablePerformLoadMore;
    private boolean mDisableWhenAnotherDirectionMove;
    private boolean mEnableKeepRefreshView;
    private boolean mEnablePinContentView;
    private long mLoadingMinTime;
    /**
     * Share of the view's size that stays showing during a refresh; used only when
     * mEnableKeepRefreshView is set.
     */
    private float mRatioToKeep = 1f;
    /**
     * Share of the header or footer size the pull must reach on release to start; at 1 the whole
     * view must be out.
     */
    private float mRatioToRefresh = 1f;
    private final int mTouchSlop;

    /**
     * The main axis is the drag axis. mDownMain is moved to the point where a drag starts, so the
     * offset starts from zero there.
     */
    private float mDownMain, mDownCross;
    /** 0 idle, 1 dragging the header, -1 dragging the footer. */
    private int mDragging;
    private boolean mRefreshing;
    /**
     * Start of the current refresh; refreshComplete measures the minimum loading time from here.
     */
    private long mRefreshStart;
    /**
     * Signed pull distance in pixels: positive shows the header, negative the footer, and zero
     * hides both.
     */
    private float mOffset;

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected boolean isHorizontal() {
        return false;
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) removeView(mHeaderView);
        mHeaderView = header;
        // Kept hidden until applyOffset sees a positive offset.
        header.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View footer) {
        if (mFooterView != null) removeView(mFooterView);
        mFooterView = footer;
        footer.setVisibility(INVISIBLE);
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * A pull at the start then asks for no refresh; the end still loads more.
     */
    public void setDisableRefresh(boolean disable) {
        mDisableRefresh = disable;
    }

    public void setDisableLoadMore(boolean disable) {
        mDisableLoadMore = disable;
    }

    public void setDisablePerformLoadMore(boolean disable) {
        mDisablePerformLoadMore = disable;
    }

    public void setDisableWhenAnotherDirectionMove(boolean disable) {
        mDisableWhenAnotherDirectionMove = disable;
    }

    public void setLoadingMinTime(long time) {
        mLoadingMinTime = time;
    }

    public void setEnableKeepRefreshView(boolean enable) {
        mEnableKeepRefreshView = enable;
    }

    public void setEnablePinContentView(boolean pin) {
        mEnablePinContentView = pin;
        // Applied at once, so changing the pin during a pull takes effect without waiting for the
        // next move.
        applyOffset();
    }

    public void setRatioToKeep(float ratio) {
        mRatioToKeep = ratio;
    }

    public void setRatioToRefresh(float ratio) {
        mRatioToRefresh = ratio;
    }

    /**
     * Ends a refresh or load; the views go back once the minimum loading time has passed.
     */
    public void refreshComplete() {
        // With a 1000 ms minimum and a refresh that started 300 ms ago, wait is 700 and the reset
        // is posted that far ahead. When no refresh is running, the reset happens at once.
        long wait = mLoadingMinTime - (System.currentTimeMillis() - mRefreshStart);
        if (mRefreshing && wait > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            }, wait);
        } else {
            reset();
        }
    }

    private void reset() {
        // Clearing the flag lets the intercept take touches again; setOffset(0) also stops any
        // turning mark.
        mRefreshing = false;
        mDragging = 0;
        setOffset(0);
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child that is neither the header nor the footer is treated as the content.
            if (child != mHeaderView && child != mFooterView) return child;
        }
        return null;
    }

    private float main(MotionEvent ev) {
        return isHorizontal() ? ev.getX() : ev.getY();
    }

    private float cross(MotionEvent ev) {
        return isHorizontal() ? ev.getY() : ev.getX();
    }

    private boolean canContentScroll(int direction) {
        View content = getContentView();
        // Direction -1 asks about the start and 1 about the end; with no content view, the edge
        // counts as reached.
        if (content == null) return false;
        return isHorizontal() ? content.canScrollHorizontally(direction) : content.canScrollVertically(direction);
    }

    /**
     * Starts a drag when the finger has moved past the slop toward an edge the content cannot
     * scroll past; returns whether one started.
     */
    private boolean startDrag(MotionEvent ev) {
        float d = main(ev) - mDownMain;
        float c = cross(ev) - mDownCross;
        // Shorter moves stay with the children. With the flag set, a move that is mostly across
        // the axis is left to them too.
        if (Math.abs(d) < mTouchSlop) return false;
        if (mDisableWhenAnotherDirectionMove && Math.abs(c) > Math.abs(d)) return false;
        // A move toward the end of the axis (down or right) opens the header only when the content
        // is already at its start; a move the other way opens the footer.
        if (d > 0 && mHeaderView != null && !mDisableRefresh && !canContentScroll(-1)) {
            mDragging = 1;
        } else if (d < 0 && mFooterView != null && !mDisableLoadMore && !canContentScroll(1)) {
            mDragging = -1;
        }
        if (mDragging != 0) {
            // Rebasing makes the first offset zero. With a 16 px slop crossed at 20 px, the offset
            // starts at 0 instead of jumping to 10.
            mDownMain = main(ev);
        }
        return mDragging != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a refresh the children get every touch.
        if (mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownMain = main(ev);
                mDownCross = cross(ev);
                // Each new gesture starts with no drag.
                mDragging = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    /**
     * Also gets the touches that no child took, so a drag can start over an empty list.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownMain = main(ev);
                mDownCross = cross(ev);
                mDragging = 0;
                // Returning true keeps the rest of this gesture coming here, even when no child
                // handled the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    startDrag(ev);
                } else {
                    // Halving the travel adds resistance, so 80 px of finger travel gives an
                    // offset of 40. The clamp keeps a header drag from going negative and a footer
                    // drag from going positive, so moving back past the start only hides the view.
                    float d = (main(ev) - mDownMain) / 2f;
                    setOffset(mDragging > 0 ? Math.max(0, d) : Math.min(0, d));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that never became a drag ends without any change.
                if (mDragging != 0) release();
                return true;
            default:
                return true;
        }
    }

    private int size(View v) {
        return v == null ? 0 : (isHorizontal() ? v.getMeasuredWidth() : v.getMeasuredHeight());
    }

    private void release() {
        View view = mDragging > 0 ? mHeaderView : mFooterView;
        int viewSize = size(view);
        // With a 150 px header and a ratio of 1, a release at 150 px or more starts a refresh,
        // while a release at 120 px snaps back. A footer also needs mDisablePerformLoadMore to be
        // off.
        boolean perform = Math.abs(mOffset) >= viewSize * mRatioToRefresh
                && (mDragging > 0 || !mDisablePerformLoadMore);
        if (!perform) {
            reset();
            return;
        }
        boolean isRefresh = mDragging > 0;
        mRefreshing = true;
        mRefreshStart = System.currentTimeMillis();
        // With keep on, the view stays out on the same side at ratio-to-keep of its size (150 px ×
        // 0.5 = 75 px). Otherwise everything slides back while the refresh runs.
        setOffset(mEnableKeepRefreshView ? Math.signum(mOffset) * viewSize * mRatioToKeep : 0);
        // This must come after setOffset, because an offset of 0 turns every mark off; in the
        // other order the mark would stop at once.
        if (view instanceof MaterialHeader) ((MaterialHeader<?>) view).setRefreshing(true);
        if (mRefreshListener != null) mRefreshListener.onRefreshBegin(isRefresh);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        // Every return to zero stops both marks, so neither a reset nor a snap-back leaves one
        // turning.
        if (offset == 0) {
            for (View v : new View[]{mHeaderView, mFooterView}) {
                if (v instanceof MaterialHeader) ((MaterialHeader<?>) v).setRefreshing(false);
            }
        }
        applyOffset();
    }

    private void applyOffset() {
        View content = getContentView();
        if (content != null) {
            // A pinned content stays in place while the header and footer still move.
            float contentOffset = mEnablePinContentView ? 0 : mOffset;
            if (isHorizontal()) content.setTranslationX(contentOffset);
            else content.setTranslationY(contentOffset);
        }
        if (mHeaderView != null) {
            mHeaderView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
            // The header is laid out at the origin, so subtracting its size hides it at offset 0.
            // A 150 px header at offset 60 sits at -90.
            float t = mOffset - size(mHeaderView);
            if (isHorizontal()) mHeaderView.setTranslationX(t);
            else mHeaderView.setTranslationY(t);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(mOffset < 0 ? VISIBLE : INVISIBLE);
            // At offset 0 the footer sits just past the far edge, and it comes in as the offset
            // goes negative. A height of 1000 with offset -60 puts it at 940.
            float t = (isHorizontal() ? getWidth() : getHeight()) + mOffset;
            if (isHorizontal()) mFooterView.setTranslationX(t);
            else mFooterView.setTranslationY(t);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Header and footer sit at the origin and are moved out of sight by translation.
        for (View v : new View[]{mHeaderView, mFooterView}) {
            if (v != null) v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        // Applied again because the positions depend on the layout and measured sizes, which may
        // have just changed.
        applyOffset();
    }
}

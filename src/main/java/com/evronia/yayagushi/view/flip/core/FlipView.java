/*
 * A FrameLayout that stacks three page views (previous, current, next) from a FlipAdapter and
 * animates a book-style turn between them. A swipe on the current page, or turnNext/turnPre, sets
 * the direction and starting distance and subscribes to an 8 ms RxJava interval. Each tick calls
 * moveNext or movePre, which step mFlipDistance by 2 and invalidate. dispatchDraw then draws the
 * two still halves and a Camera-rotated half whose angle comes from getDegreesFlipped. When the
 * distance reaches its end, the page roles rotate, the outgoing page is recycled and the adapter
 * fills a new neighbour; setFlipAdapter must run before any of this, since the pages and adapter
 * are dereferenced without checks.
 */
package com.evronia.yayagushi.view.flip.core;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.view.flip.view.FlipPageImageView;
import com.evronia.yayagushi.view.flip.view.FlipPageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class FlipView extends FrameLayout {
    /**
     * When false, the touch listener consumes every drag without flipping; turnNext and turnPre do
     * not read it.
     */
    private boolean flipEnabled = true;

    /**
     * Distance units in one full turn, mapped one-to-one onto 0..180 degrees; at 2 units per tick
     * a turn takes 90 ticks.
     */
    private static final int FLIP_DISTANCE_PER_PAGE = 180;
    /**
     * Only the value before the first flip; every flip resets the distance to 0 or
     * FLIP_DISTANCE_PER_PAGE.
     */
    private static final int INVALID_FLIP_DISTANCE = -1;
    private static final int HORIZONTAL_FLIP = 1;
    /**
     * True from the start of a flip until endFlip; it blocks new flips, selects the three-page
     * drawing path and lets tick handling run.
     */
    private boolean isFlipping;
    /**
     * Marks that the page fields have already been reassigned in the current flip, so the
     * reassignment happens once; reset when the flip ends.
     */
    private boolean isMove;
    /**
     * Direction read by PageTurnConsumer on every tick: true steps forward through moveNext, false
     * backward through movePre.
     */
    boolean isLeft;

    private float mFlipDistance = INVALID_FLIP_DISTANCE;
    private Rect mRightRect = new Rect();
    private Rect mLeftRect = new Rect();
    private Camera mCamera = new Camera();
    private Matrix mMatrix = new Matrix();
    /**
     * Minimum horizontal drag in pixels for a gesture to count as a swipe.
     */
    private float mSingleTapScope;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSingleTapScope = getResources().getDimensionPixelSize(R.dimen.dimen_25);
    }

    private FlipAdapter mFlipAdapter;
    private Disposable mPageTurnDisposable;
    /**
     * Built on first use and reused; each flip makes a new subscription to it.
     */
    private Observable<Long> mPageTurnInterval;

    private FlipPageView prePageView;
    private FlipPageView currPageView;
    private FlipPageView nextPageView;
    /**
     * Page that left the three-page window during a flip, kept until the flip ends so it can be
     * removed and recycled.
     */
    private FlipPageView recycleFlipPageView;
    private int currIndex;


    /**
     * Attached only to the current page; the other pages have it cleared when a flip ends.
     */
    private FlipPageImageView.OnTouchEventListener mTouchEventListener = new FlipPageImageView.OnTouchEventListener() {
        @Override
        public boolean onTouchEvent(float x, float y, float originX, float originY) {
            // Returning true while disabled or mid-flip marks the event consumed; every other path
            // returns false.
            if (!flipEnabled) {
                return true;
            }

            if (isFlipping) {
                return true;
            }

            // Example: originX 100, x 160, scope 25 gives offsetX 60, so a drag to the right flips
            // to the next page if there is one.
            float offsetX = x - originX;
            if (Math.abs(offsetX) > mSingleTapScope) {
                // Any running timer is disposed first, because runTask keeps only the newest
                // subscription in mPageTurnDisposable.
                quitTask();
                if (offsetX > mSingleTapScope) {
                    if (mFlipAdapter.hasNext()) {
                        flipHasNext();
                    }
                } else if (offsetX < -mSingleTapScope) {
                    if (mFlipAdapter.hasPre()) {
                        flipHasPre();
                    }
                }
            }
            return false;
        }


        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            mFlipAdapter.onSingleTapUp();
            return false;
        }
    };

    /**
     * Forward flips count the distance up from 0.
     */
    private void flipHasNext() {
        isFlipping = true;
        isLeft = true;
        mFlipDistance = 0;
        runTask();
    }

    /**
     * Backward flips count the distance down from FLIP_DISTANCE_PER_PAGE.
     */
    private void flipHasPre() {
        isFlipping = true;
        isLeft = false;
        mFlipDistance = FLIP_DISTANCE_PER_PAGE;
        runTask();
    }


    /**
     * 启动翻页计时，翻页音效由 MediaPlayApply 切面播放
     */
    @MediaPlayApply(sounds = "huiben_flip_voice.mp3")
    private void runTask() {
        if (mPageTurnInterval == null) {
            mPageTurnInterval = Observable.interval(8, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        }
        // The previous disposable is overwritten here, so callers dispose it through quitTask
        // beforehand.
        mPageTurnDisposable = mPageTurnInterval.subscribe(new PageTurnConsumer(FlipView.this));
    }

    /**
     * 结束翻页
     */
    private void endFlip() {
        // Disposing stops the ticks, so moveNext or movePre is not called again for this flip.
        quitTask();
        isFlipping = false;
    }

    /**
     * 绘制动画。先画左右两半，然后接着画中间3d翻转的部分
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // During a flip all three pages must be visible so each half can be drawn; when idle only
        // the current page is shown and drawn.
        if (isFlipping) {
            showAllPages();
            drawPreviousHalf(canvas);
            drawNextHalf(canvas);
            drawFlippingHalf(canvas);
        } else {
            hideOtherPages(currPageView);
            if (currPageView != null) {
                drawChild(canvas, currPageView, 0);
            }
        }
    }

    private void hideOtherPages(View keep) {
        if (prePageView != null) {
            prePageView.setVisibility(GONE);
        }

        if (nextPageView != null) {
            nextPageView.setVisibility(GONE);
        }

        if (keep != null) {
            keep.setVisibility(VISIBLE);
        }
    }

    private void showAllPages() {
        // Assumes all three pages exist, which setFlipAdapter guarantees.
        currPageView.setVisibility(VISIBLE);
        nextPageView.setVisibility(VISIBLE);
        prePageView.setVisibility(VISIBLE);
    }

    /**
     * 正在翻转的半页
     */
    private void drawFlippingHalf(Canvas canvas) {
        canvas.save();
        mCamera.save();
        float degreesFlipped = getDegreesFlipped();
        // Past 90 degrees the left half turns. Example: distance 120 gives 120 degrees, so the
        // left half is clipped and rotated by 60.
        if (degreesFlipped > HORIZONTAL_FLIP * 90) {
            // Rotate the left half
            canvas.clipRect(mLeftRect);
            mCamera.rotateY(HORIZONTAL_FLIP * 180 - degreesFlipped);
        } else {
            // Rotate the right half
            canvas.clipRect(mRightRect);
            // Before the midpoint the right half turns from 0 toward -90 degrees.
            mCamera.rotateY(-degreesFlipped);
        }
        mCamera.getMatrix(mMatrix);
        positionMatrix();
        canvas.concat(mMatrix);
        // currPageView is drawn directly, not through drawChild; after the mid-flip reassignment
        // it is the incoming page, so the second half of the turn shows that page.
        setDrawWithLayer(currPageView, true);
        currPageView.draw(canvas);
        mCamera.restore();
        canvas.restore();
    }

    /**
     * 右边部分（第二页）
     */
    private void drawNextHalf(Canvas canvas) {
        canvas.save();
        canvas.clipRect(mRightRect);
        FlipPageView view;
        // Before 90 degrees the right half reveals the next page under the turning half; after it,
        // currPageView, which now holds the incoming page.
        if (getDegreesFlipped() > HORIZONTAL_FLIP * 90) {
            view = currPageView;
        } else {
            view = nextPageView;
        }
        setDrawWithLayer(view, true);
        drawChild(canvas, view, 0);
        canvas.restore();
    }

    private void drawPreviousHalf(Canvas canvas) {
        canvas.save();
        canvas.clipRect(mLeftRect);
        FlipPageView view;
        // Past 90 degrees the left half shows prePageView, the outgoing page after reassignment;
        // before, it shows the current page.
        if (getDegreesFlipped() > HORIZONTAL_FLIP * 90) {
            view = prePageView;
        } else {
            view = currPageView;
        }
        setDrawWithLayer(view, true);
        drawChild(canvas, view, 0);
        canvas.restore();
    }


    /**
     * 调整旋转动画大小
     */
    private void positionMatrix() {
        // The scale down by 4 before the camera matrix and up by 4 after cancel in size but weaken
        // the perspective foreshortening; the translations make the rotation pivot on the view
        // centre.
        mMatrix.preScale(0.25f, 0.25f);
        mMatrix.postScale(4f, 4f);
        mMatrix.preTranslate(-getWidth() / 2, -getHeight() / 2);
        mMatrix.postTranslate(getWidth() / 2, getHeight() / 2);
    }

    /**
     * 旋转角度
     */
    private float getDegreesFlipped() {
        // Example: distance 120 gives 120 degrees; distance 180 wraps to 0. A negative remainder
        // is shifted back into 0..180.
        float degrees = mFlipDistance % FLIP_DISTANCE_PER_PAGE;

        degrees = degrees < 0 ? (degrees + FLIP_DISTANCE_PER_PAGE) : degrees;
        return (degrees / FLIP_DISTANCE_PER_PAGE) * 180;
    }

    /**
     * Sets whether a drawing cache should be created for {@code v}. When a view is not hardware accelerated, there is
     * no benefit to creating a drawing cache.
     *
     * @param v View to adjust
     * @param drawWithCache Whether the view should be drawn with cache
     */
    private void setDrawWithLayer(View v, boolean drawWithCache) {
        // Only use a hardware layer when hardware accelerated
        if (isHardwareAccelerated()) {
            // Switches the layer type only when it differs; every caller passes true, so layers
            // are only turned on here.
            if (v.getLayerType() != LAYER_TYPE_HARDWARE && drawWithCache) {
                v.setLayerType(LAYER_TYPE_HARDWARE, null);
            } else if (v.getLayerType() != LAYER_TYPE_NONE && !drawWithCache) {
                v.setLayerType(LAYER_TYPE_NONE, null);
            }
        }
    }

    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        int size = 0;
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED.
        int width = getDefaultSize(size, widthMeasureSpec);
        int height = getDefaultSize(size, heightMeasureSpec);

        // Every child is measured at exactly this view's size, so the stacked pages overlap fully.
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChild(child, widthSpec, heightSpec);
        }

    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Passes the specs through unchanged, skipping the padding that the FrameLayout version
        // would subtract.
        child.measure(parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();

        // Clip rects for the two halves. Example: width 1080 gives a left half 0..540 and a right
        // half 540..1080.
        mLeftRect.top = 0;
        mLeftRect.left = 0;
        mLeftRect.right = getWidth() / 2;
        mLeftRect.bottom = getHeight();
        mRightRect.top = 0;
        mRightRect.left = getWidth() / 2;
        mRightRect.right = getWidth();
        mRightRect.bottom = getHeight();
    }

    private void layoutChildren() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            layoutChild(child);
        }

    }

    private void layoutChild(View child) {
        // Each child fills the whole view, so page halves line up with the clip rects.
        child.layout(0, 0, getWidth(), getHeight());
    }

    /**
     * Called on every tick of a forward flip.
     */
    final void moveNext() {
        if (!isFlipping) {
            return;
        }

        currPageView.cancelAnimations();
        // Reaching 180 ends the flip: the incoming page stays current, a new next page is created
        // and filled, and the outgoing page is recycled.
        if (mFlipDistance >= FLIP_DISTANCE_PER_PAGE) {
            endFlip();
            isMove = false;
            currIndex ++;
            nextPageView = mFlipAdapter.createPageView(getContext());
            prePageView.setOnTouchEventListener(null);
            currPageView.setOnTouchEventListener(mTouchEventListener);
            currPageView.updatePlayBtVisibility();
            // Removes the page that was moved out of the window when the flip passed its midpoint.
            removeView(recycleFlipPageView);
            recycleFlipPageView();
            addView(nextPageView);
            mFlipAdapter.drawNextPage(nextPageView);
            mFlipAdapter.onFlipEnd(currPageView);
            prePageView.getPageContentView().resetIndexData();
        } else {
            // Starting at 0 and stepping by 2, the distance hits 120 and 180 exactly, so the
            // equality checks hold.
            mFlipDistance += 2;

            float degreesFlipped = getDegreesFlipped();
            // The first tick past the midpoint is distance 92, since 90 gives exactly 90 degrees;
            // the roles shift once, and nextPageView briefly equals currPageView until the flip
            // ends.
            if (!isMove && (degreesFlipped > 90)) {
                isMove = true;
                recycleFlipPageView = prePageView;
                prePageView = currPageView;
                currPageView = nextPageView;
            }
            if (mFlipDistance == 120) {
                currPageView.updatePlayBtBgVisibility(INVISIBLE);
            }
            invalidate();
        }

    }

    /**
     * Called on every tick of a backward flip; it mirrors moveNext, counting down from 180.
     */
    final void movePre() {
        if (!isFlipping) {
            return;
        }

        currPageView.cancelAnimations();
        // Starting at 180 and stepping by 2, the distance reaches exactly 0.
        if (mFlipDistance == 0) {
            endFlip();
            isMove = false;
            currIndex --;
            // The old previous page is now current, so a fresh previous page is created and added
            // at index 0, beneath the others.
            prePageView = mFlipAdapter.createPageView(getContext());
            nextPageView.setOnTouchEventListener(null);
            currPageView.setOnTouchEventListener(mTouchEventListener);
            currPageView.updatePlayBtVisibility();
            nextPageView.setVisibility(View.VISIBLE);
            removeView(recycleFlipPageView);
            recycleFlipPageView();
            addView(prePageView, 0);
            mFlipAdapter.drawPrePage(prePageView);
            mFlipAdapter.onFlipEnd(currPageView);
            nextPageView.getPageContentView().resetIndexData();
        } else {
            mFlipDistance -= 2;

            float degreesFlipped = getDegreesFlipped();
            // While above 90 degrees, nextPageView follows the current page and the old next page
            // is kept once for recycling; at distance 90 the previous page becomes current and
            // isMove stops further changes.
            if (!isMove) {
                if (degreesFlipped > 90) {
                    if (recycleFlipPageView == null) {
                        recycleFlipPageView = nextPageView;
                    }
                    nextPageView = currPageView;
                } else {
                    isMove = true;
                    currPageView = prePageView;
                }
            }
            // 178 is the first tick of a backward flip.
            if (mFlipDistance == 178) {
                currPageView.updatePlayBtBgVisibility(INVISIBLE);
            }
            invalidate();
        }
    }

    /**
     * 翻页结束后回收翻出的页面
     */
    private void recycleFlipPageView(){
        // Does nothing when no page was moved out, so it can run on every flip end.
        if(recycleFlipPageView != null){
            recycleFlipPageView.recycle();
            recycleFlipPageView = null;
        }
    }

    /**
     * Stores the index and has the adapter redraw all three pages in place, without animation.
     */
    public void flipToPage(int index) {
        currIndex = index;
        mFlipAdapter.drawPrePage(prePageView);
        mFlipAdapter.drawCurrPage(currPageView, true, true);
        mFlipAdapter.drawNextPage(nextPageView);
    }

    public void drawAllPageView(boolean isInRecordMode) {
        mFlipAdapter.drawCurrPage(currPageView, true, isInRecordMode);
        mFlipAdapter.drawNextPage(nextPageView);
        mFlipAdapter.drawPrePage(prePageView);
    }


    public void onDestroy() {
        quitTask();
        removeSrtRunnable();
        if (mPageTurnDisposable != null && !mPageTurnDisposable.isDisposed()) {
            mPageTurnDisposable.dispose();
        }

        if (prePageView != null) {
            prePageView.cancelAnimations();
        }

        if (currPageView != null) {
            currPageView.cancelAnimations();
        }

        if (nextPageView != null) {
            nextPageView.cancelAnimations();
        }
    }

    /**
     * remove 字幕的Runnable
     */
    public void removeSrtRunnable() {
        // Each page is null-checked, so this is usable before setFlipAdapter.
        if(prePageView != null){
            prePageView.removeSrtRunnable();
        }
        if(currPageView != null){
            currPageView.removeSrtRunnable();
        }
        if(nextPageView != null){
            nextPageView.removeSrtRunnable();
        }
    }

    private void resetView() {
        removeAllViews();
        prePageView = mFlipAdapter.createPageView(getContext());
        nextPageView = mFlipAdapter.createPageView(getContext());

        currPageView.setOnTouchEventListener(mTouchEventListener);

        addView(prePageView);
        addView(nextPageView);
        addView(currPageView);

        mFlipAdapter.drawNextPage(nextPageView);
        mFlipAdapter.drawPrePage(prePageView);
        mFlipAdapter.onFlipEnd(currPageView);
    }

    /**
     * Creates the three pages, gives only the current page the touch listener, and adds them in
     * the order previous, current, next.
     */
    public void setFlipAdapter(FlipAdapter flipAdapter, boolean isFirst, int index) {
        currIndex = index;
        mFlipAdapter = flipAdapter;

        prePageView = mFlipAdapter.createPageView(getContext());
        currPageView = mFlipAdapter.createPageView(getContext());
        nextPageView = mFlipAdapter.createPageView(getContext());
        currPageView.setOnTouchEventListener(mTouchEventListener);

        addView(prePageView);
        addView(currPageView);
        addView(nextPageView);

        mFlipAdapter.drawCurrPage(currPageView, isFirst, true);
        mFlipAdapter.drawPrePage(prePageView);
        mFlipAdapter.drawNextPage(nextPageView);

    }

    /**
     * 停止翻页计时
     */
    private void quitTask() {
        // Safe to call repeatedly; a disposed or absent subscription is left as is.
        if (mPageTurnDisposable != null && !mPageTurnDisposable.isDisposed()) {
            mPageTurnDisposable.dispose();
        }
    }

    public FlipPageView getCurrPageView() {
        return currPageView;
    }

    public int getCurrIndex() {
        return currIndex;
    }

    /**
     * Programmatic forward flip; ignored mid-flip and when the adapter reports no next page.
     */
    public void turnNext() {
        if (isFlipping) {
            return;
        }
        currPageView.cancelAnimations();
        quitTask();
        if (mFlipAdapter.hasNext()) {
            isFlipping = true;
            isLeft = true;
            mFlipDistance = 0;
            runTask();
        }
    }

    /**
     * Programmatic backward flip, the mirror of turnNext.
     */
    public void turnPre() {
        if (isFlipping) {
            return;
        }
        currPageView.cancelAnimations();
        quitTask();
        if (mFlipAdapter.hasPre()) {
            isFlipping = true;
            isLeft = false;
            mFlipDistance = FLIP_DISTANCE_PER_PAGE;
            runTask();
        }
    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

}

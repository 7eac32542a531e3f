/*
 * Shows an auto-advancing image carousel. setBannerData builds a BannerAdapter over at most ten
 * entries, swaps in a custom scroller, draws one indicator dot per entry and starts rolling.
 * Rolling is a chain, not a timer: autoRoll posts mDelayRunnable on the pager, the runnable moves
 * one page ahead, and the page-selected listener updates the dots, notifies OnBannerListener and
 * posts the next tick. mIsAutoRoll is the switch both sides read; startRoll and stopRoll flip it,
 * while attach and detach only drop or re-post the pending tick.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.home.ui.adapter.BannerAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerLayout extends FrameLayout {

    private static final int DELAY_TIME = 5000;

    private BannerViewPager mBannerViewPager;
    private BannerAdapter mBannerAdapter;
    private OnBannerListener mOnBannerListener;
    private List<HomeItemInfo.BannerListInfo> mBannerEntities;
    private List<ImageView> mIndicators = new ArrayList<>();
    /**
     * Written by startRoll and stopRoll and read by WeakRunnable and autoRoll; volatile makes a
     * write visible to other threads.
     */
    private volatile boolean mIsAutoRoll;
    private LinearLayout mIndicatorLayout;

    public BannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A single shared instance, so removeCallbacks can find and cancel whatever tick is pending.
     */
    private final WeakRunnable mDelayRunnable = new WeakRunnable(this);

    /**
     * Static and holding the layout only weakly, so a tick still queued on the pager's handler
     * does not keep a dropped BannerLayout reachable; a cleared reference or a stopped roll makes
     * it do nothing.
     */
    private static final class WeakRunnable implements Runnable {
        private final WeakReference<BannerLayout> layoutRef;

        private WeakRunnable(BannerLayout layout) {
            this.layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void run() {
            BannerLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }
            if (!layout.mIsAutoRoll) {
                return;
            }
            try {
                if (layout.mBannerViewPager != null) {
                    // Moves exactly one page; the next tick is posted from onPageSelected, not
                    // here.
                    layout.mBannerViewPager.setCurrentItem(layout.mBannerViewPager.getCurrentItem() + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a tick only while rolling is on and there are at least two entries; with zero or one
     * banner nothing is scheduled.
     */
    private void autoRoll() {
        if (!mIsAutoRoll || mBannerViewPager == null) {
            return;
        }
        if (mBannerEntities == null || mBannerEntities.size() <= 1) {
            return;
        }
        mBannerViewPager.postDelayed(mDelayRunnable, DELAY_TIME);
    }

    private void initView() {
        View contentView = inflate(getContext(), R.layout.banner_layout, this);
        mBannerViewPager = contentView.findViewById(R.id.viewPager);
        mIndicatorLayout = contentView.findViewById(R.id.ll_indicator);
        // Every selection, manual or automatic, restarts the 5000 ms wait, because the pending
        // tick is removed before a new one is posted.
        mBannerViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                final int realPosition = mBannerAdapter.getRealPosition(position);
                BannerLayout.this.onPageChange(realPosition);
                if (BannerLayout.this.mOnBannerListener != null) {
                    BannerLayout.this.mOnBannerListener.onPageSelected(realPosition);
                }
                BannerLayout.this.removeAutoCallback();
                // On the adapter's last page no tick is posted here; the pager jumps back to the
                // same entry at the start offset, and the selection of that page posts it.
                if (position == (mBannerAdapter.getCount() - 1)) {
                    mBannerViewPager.setCurrentItem(realPosition + mBannerAdapter.getStartPosition());
                } else {
                    autoRoll();
                }
            }
        });
    }

    /**
     * 轮播控件的监听事件
     */
    public interface OnBannerListener {
        //页面点击事件
        void onImageClick(int position);

        //页面选中的监听事件
        void onPageSelected(int position);
    }

    public void setBannerData(List<HomeItemInfo.BannerListInfo> entities, OnBannerListener listener) {
        // Keeps at most the first ten entries as a subList view of the caller's list; the list
        // must not be null.
        this.mBannerEntities = entities.size() > 10 ? entities.subList(0, 10) : entities;
        this.mOnBannerListener = listener;
        mBannerAdapter = new BannerAdapter(mBannerEntities, listener);
        mBannerViewPager.setAdapter(mBannerAdapter);
        mBannerViewPager.setCurrentItem(mBannerAdapter.getStartPosition());
        initViewPagerScroll();
        addPoints(mBannerEntities);
        startRoll();
    }

    private void initViewPagerScroll() {
        try {
            // Replaces ViewPager's private mScroller field by reflection; if the lookup or the set
            // fails, the error is printed and the default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(mBannerViewPager.getContext());
            mField.set(mBannerViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加底部指示点
     */
    private void addPoints(List<HomeItemInfo.BannerListInfo> entities) {
        // Dots are drawn only for two or more entries; otherwise the row is made INVISIBLE, so it
        // still keeps its space.
        if (!CollectionsUtil.isEmpty(entities) && entities.size() > 1) {
            mIndicatorLayout.setVisibility(View.VISIBLE);
            // Clearing both the views and the list keeps mIndicators matched one-to-one with the
            // dots on screen, which updateIndicator indexes into.
            mIndicatorLayout.removeAllViews();
            mIndicators.clear();
            for (int i = 0; i < entities.size(); i++) {
                ImageView indicator = newImageView();
                mIndicators.add(indicator);
                mIndicatorLayout.addView(indicator);
            }
        } else {
            mIndicatorLayout.setVisibility(View.INVISIBLE);
        }
        // Highlights the first dot; with no dots, the range check in updateIndicator makes this do
        // nothing.
        onPageChange(0);
    }

    private ImageView newImageView() {
        ImageView indicator = new ImageView(getContext());
        // Each dot is dimen_8 wide and dimen_4 high in pixels; its drawable is set later by
        // updateIndicator.
        indicator.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ConvertUtils.dimenToPx(getContext(), R.dimen.dimen_8), ConvertUtils.dimenToPx(getContext(), R.dimen.dimen_4))));
        return indicator;
    }

    /**
     * 页面切换的时候处理的事件
     */
    private void onPageChange(int position) {
        updateIndicator(position);
    }

    private void updateIndicator(int position) {
        // Out-of-range positions are ignored, e.g. position 3 with three dots leaves the current
        // highlight as it is.
        if (position < 0 || position >= mIndicators.size()) return;

        for (ImageView indicator : mIndicators) {
            indicator.setBackgroundResource(R.drawable.auto_banner_indicator_normal);
        }
        mIndicators.get(position).setBackgroundResource(R.drawable.auto_banner_indicator_focus);
    }

    /**
     * 开始轮播
     */
    public void startRoll() {
        mIsAutoRoll = true;
        // Removing first keeps repeated startRoll calls from queueing several ticks.
        removeAutoCallback();
        autoRoll();
    }

    /**
     * 停止轮播
     */
    public void stopRoll() {
        mIsAutoRoll = false;
        removeAutoCallback();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the tick dropped on detach, if auto roll is still on.
        removeAutoCallback();
        autoRoll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick but leaves mIsAutoRoll set.
        removeAutoCallback();
    }

    private void removeAutoCallback() {
        if (mBannerViewPager != null) {
            mBannerViewPager.removeCallbacks(mDelayRunnable);
        }
    }
}

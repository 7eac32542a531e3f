/*
 * Supplies the pages of a ViewPager banner from a fixed list of BannerListInfo. With two or more
 * banners the page count is the list size times LOOPS and every page position folds back onto a
 * banner through getRealPosition; a single banner gives one page and no looping. Each page is a
 * new RoundDraweeView added to the container in instantiateItem and removed again in destroyItem.
 */
package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.view.BannerLayout;
import com.evronia.yayagushi.view.RoundDraweeView;

import java.util.List;

/**
 * Pages of the looping banner. Two or more banners repeat many times over, and paging starts in
 * the middle so the user can swipe either way; position % size is the banner shown.
 */
public class BannerAdapter extends PagerAdapter {
    /**
     * Number of times the list repeats; half of them lie before the start position.
     */
    private static final int LOOPS = 200;

    private final List<HomeItemInfo.BannerListInfo> mBanners;
    private final BannerLayout.OnBannerListener mListener;

    public BannerAdapter(List<HomeItemInfo.BannerListInfo> banners, BannerLayout.OnBannerListener listener) {
        this.mBanners = banners;
        this.mListener = listener;
    }

    /**
     * Example with three banners: page 301 gives 301 % 3 = 1, the second banner. An empty list
     * returns 0 instead of dividing by zero.
     */
    public int getRealPosition(int position) {
        return mBanners.isEmpty() ? 0 : position % mBanners.size();
    }

    public int getStartPosition() {
        // Three banners start at 3 × 100 = 300, which folds to banner 0, so the first banner shows
        // with 300 pages to swipe back through.
        return mBanners.size() > 1 ? mBanners.size() * (LOOPS / 2) : 0;
    }

    @Override
    public int getCount() {
        return mBanners.size() > 1 ? mBanners.size() * LOOPS : mBanners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page is its own key object, since instantiateItem returns the view itself.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final int realPosition = getRealPosition(position);
        HomeItemInfo.BannerListInfo banner = mBanners.get(realPosition);
        RoundDraweeView image = new RoundDraweeView(container.getContext());
        image.getHierarchy().setPlaceholderImage(R.drawable.img_default_banner);
        image.setImageURI(CoverUtils.withSize720x333(banner.cover));
        image.setContentDescription(banner.title);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener gets the list index, not the pager position, so it can index
                    // the banner list directly.
                    mListener.onImageClick(realPosition);
                }
            }
        });
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

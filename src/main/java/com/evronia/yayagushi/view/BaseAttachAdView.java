package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.RecommendEventInfo;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.RecommendEventHelper;

import java.util.List;

/**
 * Vertical strip of one or two ad images. Subclasses supply the image views and the second image's
 * layout params.
 */
public abstract class BaseAttachAdView extends LinearLayout {

    public BaseAttachAdView(Context context) {
        this(context, null);
    }

    public BaseAttachAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAttachAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
    }

    public void setAttachAdData(long parentCId,
                                @Nullable List<HomeItemInfo.ContentListInfo> contentList) {
        setAttachAdData(false, parentCId, contentList);
    }

    public void setAttachAdData(boolean showBg, long parentCId,
                                @Nullable List<HomeItemInfo.ContentListInfo> contentList) {
        // Old images are removed first, so a null or empty list leaves the strip empty.
        removeAllViews();

        if (CollectionsUtil.isEmpty(contentList)) {
            return;
        }

        showAttachAdBg(showBg);

        // One item shows a single 320x420 cover; two or more show square 196x196 covers.
        if (contentList.size() == 1) {
            showRectAttachAd(parentCId, contentList);
        } else {
            showSquareAttachAd(parentCId, contentList);
        }
    }

    private void showAttachAdBg(boolean showBg) {
        if (showBg) {
            setBackgroundResource(R.drawable.shape_attach_ad_bg);
        }
    }

    private void showSquareAttachAd(long parentCId,
                                    @NonNull List<HomeItemInfo.ContentListInfo> contentList) {
        // Only the first two are shown; subList leaves the caller's list untouched.
        if (contentList.size() > 2) {
            contentList = contentList.subList(0, 2);
        }
        for (HomeItemInfo.ContentListInfo info : contentList) {
            // The index in the capped list picks the first or second layout params.
            int index = contentList.indexOf(info);
            RoundDraweeView squareAttachAdView = getLabelSquareAttachAdImage();
            FrescoUtils.displayImage(squareAttachAdView, CoverUtils.withSize196x196(info.cover));
            setAdLayoutParams(index, squareAttachAdView);
            addView(squareAttachAdView);

            // Each shown item records one event right away, before any click.
            onRecommendShow(parentCId, info);
            attachAdClick(squareAttachAdView, parentCId, info);
        }
    }

    private void setAdLayoutParams(int index, RoundDraweeView adView) {
        // The result is cast to LinearLayout.LayoutParams, so overrides must return that type. A
        // null keeps the view's own params.
        LayoutParams layoutParams = null;
        if (index == 0) {
            layoutParams = (LayoutParams) getFirstAdLayoutParams(adView);
        } else {
            layoutParams = (LayoutParams) getSecondAdLayoutParams(adView);
        }
        if (layoutParams != null) {
            adView.setLayoutParams(layoutParams);
        }
    }

    private void showRectAttachAd(long parentCId,
                                  @NonNull List<HomeItemInfo.ContentListInfo> contentList) {
        HomeItemInfo.ContentListInfo info = contentList.get(0);
        RoundDraweeView rectAttachAdView = getLabelRectAttachAdImage();
        FrescoUtils.displayImage(rectAttachAdView, CoverUtils.withSize320x420(info.cover));
        addView(rectAttachAdView);

        onRecommendShow(parentCId, info);
        attachAdClick(rectAttachAdView, parentCId, info);
    }

    private void onRecommendShow(long parentCId, HomeItemInfo.ContentListInfo info) {
        RecommendEventHelper.saveEventAsync(new RecommendEventInfo(parentCId, 3, info.publishType, info.publishValue));
    }

    /**
     * The default null leaves the first image's params as they are.
     */
    protected ViewGroup.LayoutParams getFirstAdLayoutParams(RoundDraweeView squareAttachAdView) {
        return null;
    }

    protected abstract ViewGroup.LayoutParams getSecondAdLayoutParams(RoundDraweeView squareAttachAdView);

    protected abstract RoundDraweeView getLabelSquareAttachAdImage();

    protected abstract RoundDraweeView getLabelRectAttachAdImage();

    private void attachAdClick(View adView, long parentCId,
                               HomeItemInfo.ContentListInfo info) {
        // The listener keeps this view, parentCId and info for the click report and the
        // navigation.
        adView.setOnClickListener(new BaseAttachAdView$1(this, parentCId, info));
    }
}

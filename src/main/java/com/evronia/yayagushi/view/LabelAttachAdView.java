/*
 * Label category page version of BaseAttachAdView. It inflates the rectangle and square ad images
 * from this page's own layouts. It also sets a separate top margin on the first ad and on the
 * second ad, which decides the spacing above each one.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;

/**
 * description: 标签分类页 自定义附加的广告位
 */
public class LabelAttachAdView extends BaseAttachAdView {

    public LabelAttachAdView(Context context) {
        super(context);
    }

    public LabelAttachAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelAttachAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewGroup.LayoutParams getFirstAdLayoutParams(RoundDraweeView firstAd) {
        // The cast needs the ad to already carry LinearLayout params; the margin is read from the
        // application context, not the view's own context.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstAd.getLayoutParams();
        layoutParams.topMargin = ConvertUtils.getDimenPx(MainApplication.getContext(), R.dimen.dimen_15);
        firstAd.setLayoutParams(layoutParams);
        return layoutParams;
    }

    @Override
    protected RoundDraweeView getLabelRectAttachAdImage() {
        // attachToRoot false gives the image layout params generated by this view but does not add
        // it, so the caller decides where it goes.
        return (RoundDraweeView) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_label_rect_attach_ad, this, false);
    }

    @Override
    protected RoundDraweeView getLabelSquareAttachAdImage() {
        return (RoundDraweeView) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_label_square_attach_ad, this, false);
    }

    @Override
    protected ViewGroup.LayoutParams getSecondAdLayoutParams(RoundDraweeView secondAd) {
        // Same steps as the first ad, but with the dimen_23 top margin instead of dimen_15.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondAd.getLayoutParams();
        layoutParams.topMargin = ConvertUtils.getDimenPx(MainApplication.getContext(), R.dimen.dimen_23);
        secondAd.setLayoutParams(layoutParams);
        return layoutParams;
    }
}

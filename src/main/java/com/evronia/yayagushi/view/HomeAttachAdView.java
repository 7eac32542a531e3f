/*
 * Home-screen variant of BaseAttachAdView that supplies its rectangular and square ad image views
 * from home layouts. It also adds a top margin to the second ad image. The views are inflated
 * against this view but not attached, so they get layout params from it while the base class
 * decides where to add them.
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

public class HomeAttachAdView extends BaseAttachAdView {

    public HomeAttachAdView(Context context) {
        super(context);
    }

    public HomeAttachAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAttachAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RoundDraweeView getLabelRectAttachAdImage() {
        return (RoundDraweeView) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_rect_attach_ad, this, false);
    }

    @Override
    protected RoundDraweeView getLabelSquareAttachAdImage() {
        return (RoundDraweeView) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_square_attach_ad, this, false);
    }

    @Override
    protected ViewGroup.LayoutParams getSecondAdLayoutParams(RoundDraweeView secondAdImage) {
        // The cast requires the image to already carry LinearLayout params; they are changed in
        // place and set again so the new top margin is applied.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) secondAdImage.getLayoutParams();
        layoutParams.topMargin = ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_12);
        secondAdImage.setLayoutParams(layoutParams);
        return layoutParams;
    }
}

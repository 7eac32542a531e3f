package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.TextSpanUtil;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * 视频试看模板
 */
public class VideoPreView extends FrameLayout {

    /**
     * Icon shown beside the preview text: a crown for VIP-gated chapters, a trial icon for paid
     * chapters.
     */
    private ImageView mIvPreView;
    private FontTextView mTvPreView;
    private View mPreView;
    /**
     * Passed to the VIP page when a VIP text link is tapped, so set it before the view can be
     * clicked.
     */
    long mResourceId;
    /**
     * Called when a buy link is tapped. May be null, in which case that tap does nothing.
     */
    View.OnClickListener mOnClickListener;

    public VideoPreView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }



    public VideoPreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The listener array lines up with the description array: its single entry handles taps on
     * buyOrVipDesc. isBuy picks the action, calling mOnClickListener when true and opening the VIP
     * page when false.
     */
    private void initBuyOrVipTxt(String preTxt, String buyOrVipDesc, boolean isBuy) {
        int unclickableTxtColor = getResources().getColor(R.color.color_DDAA5F);
        int unclickableTxtSize = getResources().getDimensionPixelSize(R.dimen.dimen_12);
        View.OnClickListener[] listeners = new View.OnClickListener[]{new VideoPreView$1(this, isBuy)};
        TextSpanUtil.applyColoredTextSpans(mTvPreView, new String[]{buyOrVipDesc}, preTxt, unclickableTxtColor, unclickableTxtSize, false, listeners);
    }

    /**
     * Two links with matching colors and listeners by index. Index 0 is buyOrVipDesc (buy or VIP
     * action), index 1 is logonDesc (opens login).
     */
    private void initBuyOrVipWithLoginTxt(String preTxt, String buyOrVipDesc, String logonDesc, boolean isBuy) {
        int clickableTxtColor = getResources().getColor(R.color.color_DDAA5F);
        int clickableTxtColor2 = getResources().getColor(R.color.color_e78e6b);
        int clickableTxtSize = getResources().getDimensionPixelSize(R.dimen.dimen_12);
        int[] clickableColors = new int[]{clickableTxtColor, clickableTxtColor2};
        View.OnClickListener[] listeners = new View.OnClickListener[]{new VideoPreView$2(this, isBuy),
                new VideoPreView$3(this)};
        TextSpanUtil.applyTextSpansWithColorsNoUnderline(mTvPreView, new String[]{buyOrVipDesc, logonDesc}, preTxt, clickableColors
                , clickableTxtSize, listeners);
    }


    private void initView() {
        View rootView = View.inflate(getContext(), R.layout.video_play_preview_view, this);
        mIvPreView = rootView.findViewById(R.id.iv_preview);
        mTvPreView = rootView.findViewById(R.id.tv_preview);
        mPreView = rootView.findViewById(R.id.ll_pre_view);

    }

    /**
     * item must be non-null. VIP strategies are checked before isPayChapter, so a VIP chapter that
     * is also paid gets the VIP texts. If neither applies, icon and text keep whatever an earlier
     * call set.
     */
    public void setPreViewTxt(ChapterItem item, View.OnClickListener onClickListener) {
        // Stored before branching so the buy link uses the listener from the latest call.
        mOnClickListener = onClickListener;
        if (ResStrategyHelper.hasFlagOne(item.strategy) ||
                ResStrategyHelper.hasFlagTwo(item.strategy)) {
            mIvPreView.setImageResource(R.drawable.icon_crown_buy);
            // Logged-out users get an extra login link in the same text.
            if (AccountHelper.isLoggedIn()) {
                initBuyOrVipTxt(getResources().getString(R.string.video_preview_vip),
                        getResources().getString(R.string.video_vip),
                        false);
            } else {
                initBuyOrVipWithLoginTxt(getResources().getString(R.string.video_preview_vip_login),
                        getResources().getString(R.string.video_vip),
                        getResources().getString(R.string.video_preview_login)
                        , false);
            }
        } else if (item.isPayChapter()) {
            mIvPreView.setImageResource(R.drawable.icon_pay_try);
            if (AccountHelper.isLoggedIn()) {
                initBuyOrVipTxt(getResources().getString(R.string.video_preview_buy),
                        getResources().getString(R.string.video_buy),
                        true);
            } else {
                initBuyOrVipWithLoginTxt(getResources().getString(R.string.video_preview_buy_login),
                        getResources().getString(R.string.video_buy),
                        getResources().getString(R.string.video_preview_login)
                        , true);
            }

        }
    }

    public void setPreVisibility(int visibility) {
        setVisibility(visibility);
        // The inner container is toggled too, so both levels always share one visibility.
        mPreView.setVisibility(visibility);

    }

    public void setResourceId(long resourceId) {
        this.mResourceId = resourceId;

    }

}

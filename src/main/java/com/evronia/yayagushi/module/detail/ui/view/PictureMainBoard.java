/*
 * Draws a resource's cover and price label on top of BaseMainBoard. The constructor inflates one
 * of two layouts, finds its views and wires a click on the price layout to checkPayment. setPrice
 * picks one of four label states and starts or stops the countdown. refreshFreeTime turns the time
 * left in a free period into text, and falls back to setPrice once that time runs out.
 */
package com.evronia.yayagushi.module.detail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontTextView;

public class PictureMainBoard extends BaseMainBoard {

    private View rootView;
    private SimpleDraweeView coverView;
    private FontTextView priceText;
    private LinearLayout priceLayout;
    private View freeTimeIcon;
    private ImageView priceIcon;

    public PictureMainBoard(Context context) {
        this(context, null);
    }

    public PictureMainBoard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PictureMainBoard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews(context);
        bindListeners();
    }

    private void bindViews(Context context) {
        // Both layouts that getLayoutId can return must contain every id looked up below, or a
        // field stays null and later calls fail.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        coverView = rootView.findViewById(R.id.cover_iv);
        priceText = rootView.findViewById(R.id.price_tv);
        priceLayout = rootView.findViewById(R.id.ll_price_text);
        priceIcon = rootView.findViewById(R.id.price_iv);
        freeTimeIcon = rootView.findViewById(R.id.view_free_time_icon);
    }

    private void bindListeners() {
        priceLayout.setOnClickListener(new OnClickListener() {
            @MediaPlayApply(soundFile = "btn_default_click_voice.mp3")
            @Override
            public void onClick(View view) {
                checkPayment();
            }
        });
    }

    private int getLayoutId() {
        // Cfg.isFullScreen is read once per construction, so changing it later does not swap an
        // existing board's layout.
        return Cfg.isFullScreen
                ? R.layout.detail_lat_entity_picture_info_by_height
                : R.layout.detail_lat_entity_picture_info;
    }

    @Override
    protected void refreshFreeTime() {
        // For example, 7,200 seconds left shows the hour text with 2, and 100,000 seconds shows
        // the day text with 1, because each unit is truncated by integer division.
        long countdownSeconds = (resourceDetail.freeEndTime - System.currentTimeMillis()) / 1000;
        if (countdownSeconds < 1) {
            // At zero time left setPrice runs again. With freeEndTime now past it skips the
            // free-period branch, and unless priceInfo is null or free, the branch it takes stops
            // the ticker.
            setPrice(priceInfo);
        } else if (countdownSeconds < 60) {//剩余几秒
            priceText.setText(priceText.getResources().getString(R.string.detail_main_board_free_time_second, countdownSeconds));
        } else if (countdownSeconds < 60 * 60) {//剩余几分钟
            priceText.setText(priceText.getResources().getString(R.string.detail_main_board_free_time_minute, countdownSeconds / 60));
        } else if (countdownSeconds < 60 * 60 * 24) {//剩余几小时
            priceText.setText(priceText.getResources().getString(R.string.detail_main_board_free_time_hour, countdownSeconds / 3600));
        } else {//剩余几天
            priceText.setText(priceText.getResources().getString(R.string.detail_main_board_free_time_day, countdownSeconds / (3600 * 24)));
        }
    }

    @Override
    public void setCover(String coverUrl) {
        coverView.setImageURI(Utils.parseUriOrEmpty(coverUrl));
    }

    @Override
    public void setPrice(PriceInfo priceInfo) {
        // Every call starts from hidden, so a null or free price leaves both the price layout and
        // the icon hidden.
        priceLayout.setVisibility(View.INVISIBLE);
        priceIcon.setVisibility(View.INVISIBLE);

        if (priceInfo == null) {
            return;
        }
        // Copies the price strategy into the shared detail so the checks below and later
        // checkPayment calls use it; this needs a prior bind with a non-null detail.
        resourceDetail.strategy = priceInfo.strategy;
        if (priceInfo.priceType == 0) {//免费音频
            return;
        }

        if ("all".equalsIgnoreCase(priceInfo.buys)) {//整本已购
            priceLayout.setVisibility(View.VISIBLE);
            freeTimeIcon.setVisibility(View.GONE);
            priceText.setText(R.string.usercenter_had_buy);
            stopCountdown();
        } else if (ResStrategyHelper.hasFlagSixteen(resourceDetail.strategy)
                && resourceDetail.freeEndTime > System.currentTimeMillis()) {//限时免费
            priceLayout.setVisibility(View.VISIBLE);
            freeTimeIcon.setVisibility(View.VISIBLE);
            refreshFreeTime();
            startCountdown();
            priceIcon.setVisibility(View.VISIBLE);
            if (ResStrategyHelper.hasEitherFlag(resourceDetail.strategy)) {
                priceIcon.setImageResource(R.drawable.label_vip);
            } else {
                priceIcon.setImageResource(R.drawable.label_pay);
            }
        } else if (ResStrategyHelper.hasEitherFlag(resourceDetail.strategy)) {
            priceIcon.setVisibility(View.VISIBLE);
            priceIcon.setImageResource(R.drawable.label_vip);
            stopCountdown();
        } else {//正常显示payIcon不显示价格
            priceIcon.setVisibility(View.VISIBLE);
            priceIcon.setImageResource(R.drawable.label_pay);
            stopCountdown();
        }
    }
}

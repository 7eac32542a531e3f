/*
 * Shows a tag over a VIP plan tab, either an activity discount tag or a recommendation tag.
 * setVipTabInfo is the entry point: in activity mode it shows the plan's own activity rule text
 * with the activity backgrounds. Otherwise it shows the recommendation text with the auto
 * backgrounds, but only when the plan's days and suit type match the remote config value
 * vip_month_recomm, which defaults to 31 days and type 2. Config values are read through
 * CustomParamHelper on each call, with no caching.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontTextView;

public class VipTabView extends FrameLayout {

    /**
     * Fallbacks used when vip_month_recomm is missing, fails to read, or has an empty or
     * non-integer part.
     */
    private final int DEFAULT_SHOW_ACTIVITY_MONTH_FUNNEL_DAYS = 31;
    private final int DEFAULT_SHOW_ACTIVITY_MONTH_FUNNEL_SUIT_TYPE = 2;
    private RelativeLayout mRlDiscountTxt;
    private FontTextView mTvDiscountTxt;
    private FontTextView mTvBottomTriangle;
    private FontTextView mTvRightTriangle;


    public VipTabView(@NonNull Context context) {
        this(context, null);
    }

    public VipTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private String getRecommText() {
        // The local string resource is the default; a non-empty vip_month_recomm_text config value
        // replaces it.
        String recommTagText = getContext().getResources().getString(R.string.vip_tab_recomm_txt);
        String recommText = CustomParamHelper.getInstance(MainApplication.getInstance()).getConfigValue(
                "vip_month_recomm_text");
        if (!TextUtils.isEmpty(recommText)) {
            recommTagText = recommText;
        }

        return recommTagText;
    }
    /**获取显示推荐标签的套餐天数**/
    private int getShowActivityMonthDays() {
        // Index 0 of the parsed config is the day count; an empty or non-integer value falls back
        // to 31.
        String[] daysAndSuit = getShowActivityMonthDaysAndSuitType();
        String days = daysAndSuit[0];
        int showDays = DEFAULT_SHOW_ACTIVITY_MONTH_FUNNEL_DAYS;
        if (!TextUtils.isEmpty(days) && Utils.isInteger(days)) {
            showDays = Integer.parseInt(days);
        }
        return showDays;
    }

    /**
     * Parses vip_month_recomm as days_suitType. For example "30_3" gives ["30","3"], "90" gives
     * ["90","2"], and "_5" gives ["","5"], so the days fall back to the default later. The -1
     * limit keeps trailing empty parts, so "30_" still yields two entries and index 1 exists
     * whenever an underscore is present.
     */
    private String[] getShowActivityMonthDaysAndSuitType() {
        try {
            String daysAndSuitType = CustomParamHelper.getInstance(MainApplication.getInstance()).getConfigValue(
                    "vip_month_recomm");
            if (!TextUtils.isEmpty(daysAndSuitType)) {
                if(daysAndSuitType.contains("_")) {
                    return daysAndSuitType.split("_", -1);
                } else {
                    return new String[]{daysAndSuitType, DEFAULT_SHOW_ACTIVITY_MONTH_FUNNEL_SUIT_TYPE + ""};
                }
            }
        } catch (Exception e) {
            // Any exception while reading the config is printed, and the defaults below are
            // returned.
            e.printStackTrace();
        }
        return new String[]{DEFAULT_SHOW_ACTIVITY_MONTH_FUNNEL_DAYS + "", DEFAULT_SHOW_ACTIVITY_MONTH_FUNNEL_SUIT_TYPE + ""};
    }

    /**获取显示推荐标签的套餐类型**/
    private int getShowActivityMonthSuitType() {
        String[] daysAndSuit = getShowActivityMonthDaysAndSuitType();
        // Index 1 is the suit type, with the same fallback rule as the days, defaulting to 2.
        String suitType = daysAndSuit[1];
        int showSuitType = DEFAULT_SHOW_ACTIVITY_MONTH_FUNNEL_SUIT_TYPE;
        if (!TextUtils.isEmpty(suitType) && Utils.isInteger(suitType)) {
            showSuitType = Integer.parseInt(suitType);
        }
        return showSuitType;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_label, this);
        mTvDiscountTxt = view.findViewById(R.id.tv_discount_txt);
        mRlDiscountTxt = view.findViewById(R.id.rl_discount_tag);
        mTvBottomTriangle = view.findViewById(R.id.tv_bottom_triangle);
        mTvRightTriangle = view.findViewById(R.id.tv_right_triangle);
    }

    private void setActivityTagBg(boolean isActivity) {
        // true selects the vip_label drawables and false the auto_vip_label ones; all three pieces
        // switch together so the tag body and its triangles match.
        if (isActivity) {
            mTvDiscountTxt.setBackgroundResource(R.drawable.vip_label_bg);
            mTvBottomTriangle.setBackgroundResource(R.drawable.vip_label_bottom_bg);
            mTvRightTriangle.setBackgroundResource(R.drawable.vip_label_right_bg);
        } else {
            mTvDiscountTxt.setBackgroundResource(R.drawable.auto_vip_label_bg);
            mTvBottomTriangle.setBackgroundResource(R.drawable.auto_vip_label_bottom_bg);
            mTvRightTriangle.setBackgroundResource(R.drawable.auto_vip_label_right_bg);
        }
    }

    public void setVipTabInfo(VipSuitsInfo.SuitItemInfo suitItemInfo, boolean isActivityFunnel) {
        if (isActivityFunnel) {  //活动专用
            // A missing activity object or an empty rule tag hides the tag instead of showing
            // blank text.
            if (suitItemInfo.activity != null && !TextUtils.isEmpty(suitItemInfo.activity.activityRuleTag)) {
                mRlDiscountTxt.setVisibility(VISIBLE);
                mTvDiscountTxt.setText(suitItemInfo.activity.activityRuleTag);
                setActivityTagBg(true);
            } else {
                mRlDiscountTxt.setVisibility(GONE);
            }
        } else {  //推荐标签
            // Both checks reread and reparse the config. For example, with vip_month_recomm
            // "31_2", a plan of 31 days and suitType 2 gets the tag, while 31 days with type 1
            // does not.
            if (suitItemInfo.vipDays == getShowActivityMonthDays() && suitItemInfo.suitType == getShowActivityMonthSuitType()) {
                mRlDiscountTxt.setVisibility(VISIBLE);
                mTvDiscountTxt.setText(getRecommText());
                setActivityTagBg(false);
            } else {
                mRlDiscountTxt.setVisibility(GONE);
            }
        }
    }


}

/*
 * Shows one VIP package: its name, current price and original price. When the two prices differ as
 * strings, the original price and its unit are greyed and struck through. An underline under the
 * name is sized to the name's width after layout.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;
import com.evronia.yayagushi.view.font.FontTextView;

public class VipContentView extends FrameLayout {


    private FontTextView mTvMonth;
    private FontTextView mTvMonthUnderLine;
    private TextView mTvAmount;
    private TextView mTvOriginal;
    private TextView mTvUnit;
    private Group mGroupOriginal;

    public VipContentView(@NonNull Context context) {
        this(context,null);
    }

    public VipContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VipContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * The layout is attached to this frame. The group lets the original price and its unit be
     * shown or hidden together.
     */
    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_content, this);
        mTvMonth = rootView.findViewById(R.id.tv_month);
        mTvAmount = rootView.findViewById(R.id.tv_amount);
        mTvOriginal = rootView.findViewById(R.id.tv_original);
        mTvMonthUnderLine = rootView.findViewById(R.id.tv_month_underline);
        mTvUnit=rootView.findViewById(R.id.tv_unit);
        mGroupOriginal=rootView.findViewById(R.id.group_original);
    }


    /**
     * A null suitName shows as empty text. Prices are compared as strings, so "15" and "15.0"
     * count as different and would show a struck-through original.
     */
    public void setVipPriceInfo(VipSuitsInfo.SuitItemInfo suitItemInfo,boolean isNeedUnderlineVisible) {
        String title="";
        if(suitItemInfo.suitName!=null){
            title=suitItemInfo.suitName;
        }
        mTvMonth.setText(title);
        mTvAmount.setText(suitItemInfo.getCurPrice());
        mTvOriginal.setText(suitItemInfo.getOriginalPrice());
        boolean isEqualPrice=suitItemInfo.getCurPrice().equals(suitItemInfo.getOriginalPrice());
        // For example, current "25" and original "25" hide the original group with INVISIBLE,
        // which keeps its space so the layout does not shift.
        if(isEqualPrice){
            mGroupOriginal.setVisibility(View.INVISIBLE);
        }else{
            // 原价加删除线
            mTvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // setFlags replaces the whole flag set, so the paint ends up with only anti-aliasing
            // and strike-through.
            mTvOriginal.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            mTvOriginal.getPaint().setColor(getResources().getColor(R.color.color_888888));
            mTvUnit.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mTvUnit.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            mTvUnit.getPaint().setColor(getResources().getColor(R.color.color_888888));
            mGroupOriginal.setVisibility(View.VISIBLE);
        }
        // Posted so the name's width is read after the new title has been laid out. For example, a
        // 100px title at density 2 gives an underline 100 + 24 = 124px wide.
        mTvMonth.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mTvMonthUnderLine.getLayoutParams();
                int margin = ConvertUtils.dp2px(getContext(), 12.0F);
                layoutParams.width = mTvMonth.getWidth() + margin;
                mTvMonthUnderLine.setLayoutParams(layoutParams);
            }
        });
        // Visibility is applied at once, while the width is set later by the posted runnable.
        mTvMonthUnderLine.setVisibility(isNeedUnderlineVisible?View.VISIBLE:View.GONE);

    }
}

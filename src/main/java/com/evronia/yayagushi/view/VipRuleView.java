/*
 * Builds the VIP rules panel: three text links open web pages whose URLs are read from MainCfg at
 * click time, and a three-column grid lists VIP privileges. Whether the code-exchange entry
 * appears depends on a remote config value that is read once during construction. Callers can hide
 * the auto-renew terms with hideAutoPayTerms.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.usercenter.ui.adapter.VipProfitAdapter;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.MainCfg;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontTextView;

public class VipRuleView extends FrameLayout {
    private Group mGroupVipExchange;
    private FontTextView mTvVipExchange;
    private Group mGroupAutoVip;
    private FontTextView mTvVipTerms;
    private FontTextView mTvVipProfit;


    public VipRuleView(@NonNull Context context) {
        this(context,null);
    }

    public VipRuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VipRuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * The lookups after the inflate search this frame directly, which works because the layout was
     * attached to it. The RecyclerView is kept only as a local.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_rule, this);
        RecyclerView mRvVipPrivilegeProfit= view.findViewById(R.id.profit_recyclerview);
        mTvVipProfit=findViewById(R.id.tv_vip_profit);
        mTvVipExchange=findViewById(R.id.tv_vip_exchange);
        mGroupVipExchange=findViewById(R.id.group_vip_exchange);
        mGroupAutoVip=findViewById(R.id.group_auto_vip);
        mTvVipTerms=findViewById(R.id.tv_autopay_terms);
        // Each link reads its MainCfg URL when clicked rather than at construction, so it uses the
        // value current at that time.
        mTvVipProfit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWebView(MainCfg.vipServiceProtocolUrl);
            }
        });
        mTvVipTerms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoWebView(MainCfg.vipAutorenewUrl);
            }
        });
        mTvVipExchange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWebView(MainCfg.appCodeUrl);
            }
        });
        mRvVipPrivilegeProfit.setLayoutManager(new GridLayoutManager(getContext(), 3));
        VipProfitAdapter profitAdapter = new VipProfitAdapter();
        mRvVipPrivilegeProfit.setAdapter(profitAdapter);
        // Gives every grid item, including the first row, a top gap of dimen_25 converted to
        // pixels.
        mRvVipPrivilegeProfit.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int dimensionPixelSize = ConvertUtils.dimenToPx(getContext(), R.dimen.dimen_25);
                outRect.top = dimensionPixelSize;
            }
        });
        // Runs last, after the groups are bound, so it can change the exchange group's visibility.
        showVipExchange();
       }

    private void gotoWebView(String Url) {
        // 26: web page jump type
        JumpManager.openUrl(getContext(), 26, Url, "", false);
    }

    /**
     * The config value "0" shows the entry. "1", any other number or unparseable text (which falls
     * back to 1) hides it. An empty or missing value leaves the layout's own visibility unchanged.
     */
    private void showVipExchange() {
        String vip_exchange = CustomParamHelper.getInstance(MainApplication.getAppContext()).getConfigValue("vip_exchange_entrance");
        if (!TextUtils.isEmpty(vip_exchange)) {
            int value = Utils.parseIntOrDefault(vip_exchange, 1);
            mGroupVipExchange.setVisibility(value == 0 ?  VISIBLE : GONE);
        }
    }


    /**
     * One-way: nothing in this class makes the auto-renew group visible again.
     */
    public void hideAutoPayTerms(){
        mGroupAutoVip.setVisibility(GONE);
    }
}

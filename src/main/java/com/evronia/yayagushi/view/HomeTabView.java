/*
 * Builds a horizontal strip of home-page tab entries. Each constructor inflates the layout and
 * wires a RecyclerView to a HomeTabAdapter with a HomeTabDecoration. It then fills the adapter
 * once with a fixed list, whose second entry depends on Cfg.isReviewMode().
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.model.home.HomeTabInfo;
import com.evronia.yayagushi.module.home.ui.adapter.HomeTabAdapter;
import com.evronia.yayagushi.module.home.ui.decoration.HomeTabDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeTabView extends FrameLayout {
    /**
     * Created in initView and filled once in initData; nothing else in this class replaces its
     * data.
     */
    private HomeTabAdapter mHomeTabAdapter;

    public HomeTabView(@NonNull Context context) {
        this(context, null);
    }

    public HomeTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here. initView must run before initData, because initData writes
     * into mHomeTabAdapter, which stays null until initView creates it.
     */
    public HomeTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initData();
    }

    private void initData() {
        List<HomeTabInfo> homeTabInfoList = new ArrayList<>();
        HomeTabInfo vipInfo = new HomeTabInfo(R.drawable.btn_vip_home, "VIP会员", 34, "");
        homeTabInfoList.add(vipInfo);
        // The VIP entry is always first. The gift entry follows only when Cfg.isReviewMode() is false, so the
        // list holds one or two entries.
        if (!Cfg.isReviewMode()) {
            HomeTabInfo giftInfo = new HomeTabInfo(R.drawable.btn_invite_home, "福利", 36, "");
            homeTabInfoList.add(giftInfo);
        }
        mHomeTabAdapter.setDataList(homeTabInfoList);
    }

    private void initView() {
        // Passing true attaches the inflated layout to this view, so contentView is this view
        // itself and findViewById searches its new children.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.home_tab_layout, this, true);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_list);
        // Horizontal and not reversed, so the VIP entry sits at the left and the optional gift
        // entry follows to its right.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        mHomeTabAdapter = new HomeTabAdapter();
        recyclerView.setAdapter(mHomeTabAdapter);
        recyclerView.addItemDecoration(new HomeTabDecoration());

    }
}

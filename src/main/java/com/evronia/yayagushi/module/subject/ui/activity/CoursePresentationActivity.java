/*
 * Shows a titled, vertically scrolling list of recommended course entries passed in by the caller.
 * A caller launches it through start, which packs the title and the ExtraInfo list into the
 * intent. onCreate then reads those extras back into fields before building the views, so the
 * title view and the adapter can use them. The list sits in a SmoothRefreshLayout whose pulls end
 * at once, since nothing is reloaded here, and the back button finishes the activity.
 */
package com.evronia.yayagushi.module.subject.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.widget.horzontalrefresh.ui.MaterialFooter;
import com.evronia.widget.horzontalrefresh.ui.MaterialHeader;
import com.evronia.widget.horzontalrefresh.ui.RefreshingListenerAdapter;
import com.evronia.widget.horzontalrefresh.ui.SmoothRefreshLayout;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.model.resource.ExtraInfo;
import com.evronia.yayagushi.module.detail.ui.fragment.DetailRecommendFragment;
import com.evronia.yayagushi.module.subject.ui.adapter.CoursePresentationAdapter;
import com.evronia.yayagushi.view.font.FontTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 课程介绍页面
 */

public class CoursePresentationActivity extends BaseActivity {
    /**
     * Title from EXTRA_TITLE; null when the extra is absent, in which case the layout's own text
     * is left in place.
     */
    private String title;

    /**
     * Key for the title extra, prefixed with the application id from Cfg.
     */
    public static final String EXTRA_TITLE = Cfg.getApplicationId() + ".EXTRA_TITLE";

    /**
     * Recommended entries from the intent; stays null if the extra is missing or is not a List.
     */
    private List<ExtraInfo> recommendList;


    /**
     * dataList must not be null: a list that is not an ArrayList is copied through the ArrayList
     * constructor, which throws on null.
     */
    public static void start(Context context, String title, List<ExtraInfo> dataList) {

        Intent intent = new Intent(context, CoursePresentationActivity.class);
        ArrayList<ExtraInfo> extraInfoList;
        // putExtra needs a Serializable value and List is not, so a given ArrayList is passed as
        // it is, and any other list is copied into a new ArrayList.
        if (dataList instanceof ArrayList) {
            extraInfoList = (ArrayList<ExtraInfo>) dataList;
        } else {
            extraInfoList = new ArrayList<>(dataList);
        }
        intent.putExtra(DetailRecommendFragment.extraInfoListKey, extraInfoList);
        intent.putExtra(EXTRA_TITLE, title);

        context.startActivity(intent);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            this.title = this.getIntent().getStringExtra(EXTRA_TITLE);

            // 推荐课程列表
            Serializable serializable = getIntent().getSerializableExtra(DetailRecommendFragment.extraInfoListKey);

            // The instanceof check also fails for a null extra, so recommendList stays unset.
            if (serializable instanceof List) {
                this.recommendList = (List<ExtraInfo>) serializable;
            }
        }
    }

    private SmoothRefreshLayout refreshLayout;


    private void initViews() {
        FontTextView titleView = findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
        }

        refreshLayout = findViewById(R.id.srl_detail_frg_recommend);
        RecyclerView recyclerView = findViewById(R.id.rv_detail_frg_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // 添加CoursePresentationAdapter适配器
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Runs in the posted runnable so getMeasuredWidth returns the laid-out width; read
                // directly in onCreate, the width would still be 0.
                recyclerView.setAdapter(new CoursePresentationAdapter(CoursePresentationActivity.this,
                        recyclerView.getMeasuredWidth(), recommendList));
            }
        });

        initRefresh();
    }

    private void initRefresh() {
        refreshLayout.setHeaderView(new MaterialHeader(this));
        refreshLayout.setFooterView(new MaterialFooter(this));
        // Both refresh and load-more are enabled, with no minimum loading time and both ratios at
        // 1.
        refreshLayout.setDisableLoadMore(false);
        refreshLayout.setDisablePerformLoadMore(false);
        refreshLayout.setDisableWhenAnotherDirectionMove(true);
        refreshLayout.setLoadingMinTime(0);
        refreshLayout.setEnableKeepRefreshView(true);
        refreshLayout.setRatioToKeep(1);
        refreshLayout.setRatioToRefresh(1);

        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Nothing is fetched: whichever direction isRefresh reports, the pull is completed
                // immediately.
                refreshLayout.refreshComplete();
            }
        });
    }

    private void initBackButton() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected String getPageName() {
        return "课程介绍页面";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because the later steps look views up in it, and extras
        // must be read before initViews uses title and recommendList.
        this.setContentView(R.layout.course_presentation_act_layout);
        readIntentExtras(); // 读取意图携带过来的参数
        initViews(); // 初始化各个 views
        initBackButton(); // 初始化返回按钮的事件监听
    }
}

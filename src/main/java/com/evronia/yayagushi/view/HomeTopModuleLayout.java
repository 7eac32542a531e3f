package com.evronia.yayagushi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.home.ui.adapter.HomeTopModuleAdapter;
import com.evronia.yayagushi.view.font.FontTextView;

import java.util.List;

/**
 * Top module: a horizontal entity list, a title, an optional attached ad, and a "more" button.
 */
public class HomeTopModuleLayout extends FrameLayout {

    private HomeTopModuleAdapter mHomeTopModuleAdapter;
    private HomeAttachAdView mAdAttach;
    private ImageView mIvModuleMore;
    private FontTextView mTvModuleTitle;

    public HomeTopModuleLayout(@NonNull Context context) {
        this(context, null);
    }

    public HomeTopModuleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public HomeTopModuleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }


    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_module_top, this);
        RecyclerView recycler = rootView.findViewById(R.id.recycler_list);

        mIvModuleMore = rootView.findViewById(R.id.iv_more);
        mTvModuleTitle = rootView.findViewById(R.id.tv_module_title);
        mAdAttach = rootView.findViewById(R.id.top_ad_attach);

        // Same layout manager setup as HomeNormalModuleLayout: g() is overridden to always return
        // false.
        recycler.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        mHomeTopModuleAdapter = new HomeTopModuleAdapter();
        recycler.setAdapter(mHomeTopModuleAdapter);

    }

    /**
     * Only the first attach entry is used. The ad view stays visible only when that entry has
     * content, and is GONE otherwise.
     */
    private void setTopAttachInfo(List<HomeItemInfo.AttachRecommendListInfo> attachList) {
        if (!CollectionsUtil.isEmpty(attachList)) {
            HomeItemInfo.AttachRecommendListInfo attachRecommendListInfo = attachList.get(0);
            List<HomeItemInfo.ContentListInfo> contentList = attachRecommendListInfo.contentList;
            if (!CollectionsUtil.isEmpty(contentList)) {
                mAdAttach.setVisibility(VISIBLE);
                mAdAttach.setAttachAdData(attachRecommendListInfo.id, contentList);
            } else {
                mAdAttach.setVisibility(GONE);
            }
        } else {
            mAdAttach.setVisibility(GONE);
        }
    }

    public void setTopModuleResource(HomeItemInfo.RecommendListInfo moduleInfo) {
        // A null moduleInfo is ignored and the previous binding stays.
        if (moduleInfo != null) {
            /**数据源*/
            List<HomeItemInfo.RecommendEntityListInfo> recommendEntityList = moduleInfo.recommendEntityList;
            // A null or empty entity list is passed on to the adapter as is.
            mHomeTopModuleAdapter.setDataList(recommendEntityList);
            /**附着内容*/
            setTopAttachInfo(moduleInfo.attachRecommendList);
            /**模块的标题*/
            String moduleTitle = moduleInfo.moduleName;
            // A null title is shown as an empty string.
            mTvModuleTitle.setText(!TextUtils.isEmpty(moduleTitle) ? moduleTitle : "");
            /**模块点击事件*/
            mIvModuleMore.setOnClickListener(new HomeTopModuleLayout$2(this, moduleInfo));
        }
    }

}

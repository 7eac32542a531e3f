package com.evronia.yayagushi.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.home.ui.adapter.HomeNormalModuleAdapter;

import java.util.List;

/**
 * One recommend module: a horizontal row that the user cannot scroll, plus a clickable "more"
 * area.
 */
public class ModuleResourceLayout extends FrameLayout {
    private HomeNormalModuleAdapter mHomeNormalModuleAdapter;
    private RecyclerView mRecyclerView;
    private ConstraintLayout mLlModuleMore;
    private ImageView mIvLink;

    public ModuleResourceLayout(@NonNull Context context) {
        this(context, null);
    }

    public ModuleResourceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleResourceLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A non-null root with no attach flag attaches the layout, so contentView is this view.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.module_resource_layout, this);
        mRecyclerView = contentView.findViewById(R.id.module_recycler_list);
        mLlModuleMore = contentView.findViewById(R.id.ll_module_more);
        mIvLink = contentView.findViewById(R.id.iv_link);
        // Returning false stops the row from scrolling horizontally, whatever its item count.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(llm);
        mHomeNormalModuleAdapter = new HomeNormalModuleAdapter();
        mRecyclerView.setAdapter(mHomeNormalModuleAdapter);
    }

    /**
     * recommendInfo must not be null, since it is dereferenced at once. A reused view can be bound
     * again with another module.
     */
    public void setModuleResource(final HomeItemInfo.RecommendListInfo recommendInfo) {
        final List<HomeItemInfo.RecommendEntityListInfo> list = recommendInfo.recommendEntityList;
        boolean hasBanner = !CollectionsUtil.isEmpty(recommendInfo.bannerList);
        boolean hasAttach = !CollectionsUtil.isEmpty(recommendInfo.attachRecommendList);
        // The banner and attach flags go to the adapter before the list itself.
        mHomeNormalModuleAdapter.setHasBanner(hasBanner);
        mHomeNormalModuleAdapter.setHasAttachContent(hasAttach);
        if (hasAttach) {
            // This cast needs iv_link's parent to be a ConstraintLayout, or it throws
            // ClassCastException. Both branches set the margin, so no value from an earlier
            // binding is left behind.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIvLink.getLayoutParams();
            layoutParams.leftMargin = ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_295);
            mIvLink.setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mIvLink.getLayoutParams();
            layoutParams.leftMargin = ConvertUtils.dimenToPx(MainApplication.getContext(), R.dimen.dimen_113);
            mIvLink.setLayoutParams(layoutParams);
        }
        mHomeNormalModuleAdapter.setDataList(list);
        // Each call replaces the previous listener, so a click uses the module bound last.
        mLlModuleMore.setOnClickListener(new ModuleResourceLayout$2(this, recommendInfo));
    }

}

/*
 * Shows a category page module's recommended entries in a fixed two-row grid that the user cannot
 * drag. The adapter and decoration are set up once during construction, so setModuleData can be
 * called again at any time and only replaces the adapter's list.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.label.ui.adapter.ModuleChildAdapter;
import com.evronia.yayagushi.module.label.ui.decoration.ModuleChildDecoration;

import java.util.List;

/**
 * description: 分类页面 一般模块（双行）
 */
public class LabelNormalModuleView extends FrameLayout {

    private ModuleChildAdapter mModuleChildAdapter;

    public LabelNormalModuleView(@NonNull Context context) {
        this(context, null);
    }

    public LabelNormalModuleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelNormalModuleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        View moduleChildView = LayoutInflater.from(getContext()).inflate(R.layout.layout_module_child, this, true);
        RecyclerView recyclerView = moduleChildView.findViewById(R.id.child_recycler);
        // In a HORIZONTAL grid the span count is the number of rows and items fill column by
        // column; for example 6 items give 3 columns, with items 0 and 1 stacked in the first.
        // Returning false from canScrollHorizontally blocks drag scrolling, so items beyond the
        // view's width cannot be scrolled into view.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        recyclerView.addItemDecoration(new ModuleChildDecoration());
        mModuleChildAdapter = new ModuleChildAdapter();
        recyclerView.setAdapter(mModuleChildAdapter);
    }

    public void setModuleData(List<HomeItemInfo.RecommendEntityListInfo> recommendEntityListInfoList) {
        // When the list is reported empty the method returns early, so the adapter keeps showing
        // whatever entries it already had.
        if (CollectionsUtil.isEmpty(recommendEntityListInfoList)) {
            return;
        }
        mModuleChildAdapter.setDataList(recommendEntityListInfoList);
    }
}

/*
 * Base for a fixed recommendation block: a RecyclerView on a two-row horizontal grid with
 * scrolling turned off, fed at most four entries, with its adapter and decoration supplied by
 * subclasses.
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
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.HomeItemInfo;

import java.util.List;

public abstract class BaseRecommendModuleChildView extends FrameLayout {

    private BaseRecyclerAdapter<HomeItemInfo.RecommendEntityListInfo> mBaseRecyclerAdapter;

    public BaseRecommendModuleChildView(@NonNull Context context) {
        this(context, null);
    }

    public BaseRecommendModuleChildView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRecommendModuleChildView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // createAdapter and createRecommendModuleDecoration run from this constructor, before
        // subclass fields are initialized.
        initView();
    }

    private void initView() {
        View recommendModuleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_recommend_module, this);
        RecyclerView recyclerView = recommendModuleView.findViewById(R.id.recommend_recycler);
        // With HORIZONTAL orientation, the span count 2 means two rows and items fill columns;
        // canScrollHorizontally returning false keeps the block from scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        // Items of type 1 take both rows, the others one
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads mBaseRecyclerAdapter only when asked, which is after initView assigns it
                // further down; e.g. view types 1, 0, 0 give one full-height column, then one
                // column of two.
                return mBaseRecyclerAdapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });
        recyclerView.addItemDecoration(createRecommendModuleDecoration());
        recyclerView.setLayoutManager(gridLayoutManager);

        mBaseRecyclerAdapter = createAdapter();
        recyclerView.setAdapter(mBaseRecyclerAdapter);
    }

    protected abstract BaseRecyclerAdapter<HomeItemInfo.RecommendEntityListInfo> createAdapter();

    protected abstract RecyclerView.ItemDecoration createRecommendModuleDecoration();

    public void setRecommendModuleData(List<HomeItemInfo.RecommendEntityListInfo> list) {
        if (CollectionsUtil.isEmpty(list)) {
            // Null or empty data is ignored, and the previous items stay.
            return;
        }
        // Shows at most the first four entries, through a subList view of the given list.
        mBaseRecyclerAdapter.setDataList(list.size() > 4 ? list.subList(0, 4) : list);
    }
}

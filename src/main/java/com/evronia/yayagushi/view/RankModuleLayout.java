/*
 * A ranking module: it inflates rank_module and fills its list with a horizontal RecyclerView that
 * uses RankDetailItemDecoration and RankDetailAdapter. setDataList tags each item with a view type
 * taken from its resource type before handing the list to the adapter.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.rank.RankDetailInfo;
import com.evronia.yayagushi.module.rank.ui.adapter.RankDetailAdapter;
import com.evronia.yayagushi.module.rank.ui.decoration.RankDetailItemDecoration;

import java.util.List;

/**
 * description：排行榜模块
 */
public class RankModuleLayout extends FrameLayout {
    private RankDetailAdapter mRankDetailAdapter;

    public RankModuleLayout(@NonNull Context context) {
        this(context, null);
    }

    public RankModuleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankModuleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching to this layout makes the returned root this view, so findViewById searches the
        // inflated children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.rank_module, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_list);
        mRecyclerView.addItemDecoration(new RankDetailItemDecoration());
        mRecyclerView.setLayoutManager(layoutManager);
        mRankDetailAdapter = new RankDetailAdapter();
        mRecyclerView.setAdapter(mRankDetailAdapter);

    }

    public void setDataList(List<RankDetailInfo.ResourceList> data) {
        // A null or empty list is ignored, so the adapter keeps whatever data it had before.
        if (!CollectionsUtil.isEmpty(data)) {
            for (RankDetailInfo.ResourceList item : data) {
                // Changes the caller's items in place: every item's viewType is overwritten with
                // its resourceType before the adapter sees the list.
                item.viewType = item.resourceType;
            }
            mRankDetailAdapter.setDataList(data);
        }
    }
}

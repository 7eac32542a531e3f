/*
 * Binds each RankDetailInfo to one RankModuleViewHolder by passing that entry's resourceList to
 * the holder's moduleLayout, which draws the list on its own.
 */
package com.evronia.yayagushi.module.rank.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.rank.RankDetailInfo;
import com.evronia.yayagushi.module.rank.ui.viewholder.RankModuleViewHolder;

/**
 * One page per ranking, side by side; each page lists that ranking's resources.
 */
public class RankModuleAdapter extends BaseRecyclerAdapter<RankDetailInfo> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RankModuleViewHolder.create(parent);
    }

    /**
     * The position indexes straight into getDataList(), so the item count that the base adapter
     * reports has to match that list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RankModuleViewHolder) holder).moduleLayout.setDataList(getDataList().get(position).resourceList);
    }
}

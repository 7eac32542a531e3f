package com.evronia.yayagushi.module.home.ui.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.HomeTabInfo;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeTabViewHolder;

public class HomeTabAdapter extends BaseRecyclerAdapter<HomeTabInfo> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return HomeTabViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds a HomeTabViewHolder.
        HomeTabViewHolder homeTabViewHolder = (HomeTabViewHolder) holder;
        final HomeTabInfo data = (HomeTabInfo) getDataList().get(position);
        homeTabViewHolder.imageView.setBackgroundResource(data.tabImage);
        homeTabViewHolder.nameView.setText(data.tabName);
        // A new listener is attached on every bind, so a recycled holder posts the tab it
        // currently shows.
        homeTabViewHolder.itemView.setOnClickListener(new HomeTabAdapter$1(this, data));
    }
}

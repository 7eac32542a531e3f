/*
 * Binds a row of navigation entries for subclasses that differ only in holder layout and cover
 * size. A subclass creates its holder and returns the title view, the cover view and a sized cover
 * URL; onBindViewHolder fills those views from the NavBarInfo at the position and sets a click
 * that hands publishType, publishValue and title to JumpManager.
 */
package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.NavigationBarInfo;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * One home navigation row: each entry shows its title and cover and, when tapped, opens the page
 * its publish type and value name.
 */
public abstract class BaseHomeNavAdapter extends BaseRecyclerAdapter<NavigationBarInfo.NavBarInfo> {

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract FontTextView getTitleView(RecyclerView.ViewHolder viewHolder);

    protected abstract RoundDraweeView getCoverView(RecyclerView.ViewHolder viewHolder);

    protected abstract String getCoverUrl(NavigationBarInfo.NavBarInfo item);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NavigationBarInfo.NavBarInfo item = getDataList().get(position);
        getTitleView(holder).setText(item.title);
        getCoverView(holder).setImageURI(getCoverUrl(item));
        // The listener is set again on every bind, so a recycled holder always opens its current
        // entry rather than the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpManager.jumpByType(v.getContext(), item.publishType, item.publishValue, item.title);
            }
        });
    }
}

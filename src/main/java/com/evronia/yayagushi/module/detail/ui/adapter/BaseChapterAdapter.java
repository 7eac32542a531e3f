/*
 * Adds paging and click handling to the shared recycler adapter. New pages go in front of or after
 * dataList, and each bound row reports clicks to one listener.
 */
package com.evronia.yayagushi.module.detail.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.utils.listener.OnItemClickListener;

import java.util.List;

/**
 * Chapter list of a resource, paged in both directions; a row click goes to the listener.
 */
public abstract class BaseChapterAdapter extends BaseRecyclerAdapter<ResourceChapterItem> {

    protected OnItemClickListener<ResourceChapterItem> itemClickListener;

    public void setOnItemClickListener(OnItemClickListener<ResourceChapterItem> listener) {
        this.itemClickListener = listener;
    }

    /**
     * Inserting at 0 keeps the order of the given page. The whole list is redrawn because every
     * old position shifts.
     */
    public void prependData(List<ResourceChapterItem> items) {
        dataList.addAll(0, items);
        notifyDataSetChanged();
    }

    public void appendData(List<ResourceChapterItem> items) {
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    protected void bindClick(final RecyclerView.ViewHolder holder, final ResourceChapterItem item) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time, not at bind time, so it stays right
                    // after pages are prepended. It can be RecyclerView.NO_POSITION (-1) while the
                    // row is being removed.
                    itemClickListener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        });
    }
}

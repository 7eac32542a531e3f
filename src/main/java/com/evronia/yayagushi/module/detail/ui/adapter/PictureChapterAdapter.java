/*
 * Binds each chapter tile through its view holder and marks the selected one by setting its cover
 * layout selected. Clicks go through the base bindClick.
 */
package com.evronia.yayagushi.module.detail.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.module.detail.ui.viewholder.PictureChapterViewHolder;

/**
 * Picture-book chapter tiles; the chosen chapter's tile is marked.
 */
public class PictureChapterAdapter extends BaseChapterAdapter {

    /**
     * -1 means no chapter is chosen. Setting an id redraws every tile, so the old mark is cleared.
     */
    private long selectedChapterId = -1;

    public void setSelectedChapterId(long chapterId) {
        selectedChapterId = chapterId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return PictureChapterViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PictureChapterViewHolder viewHolder = (PictureChapterViewHolder) holder;
        ResourceChapterItem item = dataList.get(position);
        viewHolder.bind(item.chapterItem);
        // Only the cover layout carries the selected state; the rest of the tile stays as bound.
        viewHolder.coverLayout.setSelected(item.chapterItem.id == selectedChapterId);
        bindClick(holder, item);
    }
}

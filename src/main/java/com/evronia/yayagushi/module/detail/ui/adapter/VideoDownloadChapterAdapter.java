/*
 * Binds video chapter tiles of the download panel: name, cover, chosen state from the base
 * selection map, a lock and a downloaded tag. Clicks reach the listener through bindClick.
 */
package com.evronia.yayagushi.module.detail.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.module.detail.ui.viewholder.VideoDownloadChapterViewHolder;
import com.evronia.yayagushi.utils.Utils;

/**
 * Video chapters of the download panel: a chosen tile is marked, with its lock or downloaded tag.
 */
public class VideoDownloadChapterAdapter extends BaseDownloadChapterAdapter {

    public VideoDownloadChapterAdapter(int selectIconRes, long resourceId) {
        super(selectIconRes, resourceId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VideoDownloadChapterViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoDownloadChapterViewHolder viewHolder = (VideoDownloadChapterViewHolder) holder;
        ResourceChapterItem item = dataList.get(position);
        viewHolder.nameView.setText(item.chapterItem.name);
        viewHolder.coverView.setImageURI(Utils.parseUriOrEmpty(item.chapterItem.cover));
        // Selection shows on the background view. The base class only lets selectable chapters
        // into the map, so a locked or downloaded tile is never marked.
        viewHolder.bgView.setSelected(isSelected(item));
        // Unlike the audio rows, the lock and the downloaded tag are separate views, so a
        // downloaded chapter with canDown false shows both.
        viewHolder.lockIcon.setVisibility(item.chapterItem.canDown() ? View.GONE : View.VISIBLE);
        viewHolder.downloadedTag.setVisibility(isDownloaded(item) ? View.VISIBLE : View.GONE);
        bindClick(holder, item);
    }
}

/*
 * Fills audio rows of the download panel from the base adapter's selection state: name, play time
 * as mm:ss, one icon and a downloaded mark. Taps reach the listener through bindClick.
 */
package com.evronia.yayagushi.module.detail.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.DateUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.module.detail.ui.viewholder.AudioDownloadChapterViewHolder;

/**
 * Audio chapters of the download panel, each with its choice mark, lock or downloaded mark.
 */
public class AudioDownloadChapterAdapter extends BaseDownloadChapterAdapter {

    /**
     * selectIconRes is the icon of a chosen row, so each panel can use its own mark.
     */
    public AudioDownloadChapterAdapter(int selectIconRes, long resourceId) {
        super(selectIconRes, resourceId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AudioDownloadChapterViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AudioDownloadChapterViewHolder viewHolder = (AudioDownloadChapterViewHolder) holder;
        ResourceChapterItem item = dataList.get(position);
        viewHolder.sectionName.setText(item.chapterItem.name);
        viewHolder.sectionTime.setText(DateUtil.formatTime(item.chapterItem.playTime, "mm:ss"));
        boolean downloaded = isDownloaded(item);
        // Order matters here. A downloaded chapter shows the downloaded icon even when canDown is
        // false. Only chapters that can still be chosen show either the chosen or the unchosen
        // mark.
        if (downloaded) {
            viewHolder.sectionIcon.setImageResource(R.drawable.detail_chapter_downloaded);
        } else if (!item.chapterItem.canDown()) {
            viewHolder.sectionIcon.setImageResource(R.drawable.detail_chapter_lock);
        } else {
            viewHolder.sectionIcon.setImageResource(isSelected(item) ? selectIconRes : R.drawable.icon_select_download_book);
        }
        viewHolder.downloadStatus.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        bindClick(holder, item);
    }
}

/*
 * Binds each ResourceChapterItem to an audio row: its name, its play time as minutes and seconds,
 * one state icon and a downloaded mark. Clicks go through the base class's bindClick. The selected
 * chapter id is set from outside and redraws every row, and indexOfChapter lets callers find that
 * chapter's row to scroll to.
 */
package com.evronia.yayagushi.module.detail.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.DateUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.module.detail.ui.viewholder.AudioChapterViewHolder;
import com.evronia.yayagushi.utils.Utils;

/**
 * Audio chapter rows: the chosen chapter is marked, a chapter that can't be played unbought shows
 * a lock, a downloaded one its mark.
 */
public class AudioChapterAdapter extends BaseChapterAdapter {

    private final long resourceId;
    /**
     * -1 marks no chapter as chosen, so no row shows the playing icon until a caller sets one.
     */
    private long selectedChapterId = -1;

    public AudioChapterAdapter(long resourceId) {
        this.resourceId = resourceId;
    }

    public void setSelectedChapterId(long chapterId) {
        selectedChapterId = chapterId;
        notifyDataSetChanged();
    }

    /**
     * Linear scan over the loaded rows. It returns -1 when the chapter isn't among them, for
     * example when it is on a page not loaded yet.
     */
    public int indexOfChapter(long chapterId) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).chapterItem.id == chapterId) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AudioChapterViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AudioChapterViewHolder viewHolder = (AudioChapterViewHolder) holder;
        ResourceChapterItem item = dataList.get(position);
        ChapterItem chapter = item.chapterItem;
        viewHolder.sectionName.setText(chapter.name);
        viewHolder.sectionTime.setText(DateUtil.formatTime(chapter.playTime, "mm:ss"));
        // Asked of Utils on every bind, with 0 as the second argument, rather than stored in the
        // item.
        boolean downloaded = Utils.isChapterDownloaded(resourceId, 0, chapter);
        // The icon is picked in order: the playing mark wins, then the lock for a chapter that
        // can't be read and isn't downloaded. A downloaded chapter therefore never shows the lock.
        if (chapter.id == selectedChapterId) {
            viewHolder.sectionIcon.setImageResource(R.drawable.detail_chapter_playing);
        } else if (!chapter.canRead() && !downloaded) {
            viewHolder.sectionIcon.setImageResource(R.drawable.detail_chapter_lock);
        } else {
            viewHolder.sectionIcon.setImageResource(R.drawable.detail_chapter_normal);
        }
        viewHolder.itemView.setSelected(chapter.id == selectedChapterId);
        viewHolder.downloadStatus.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        bindClick(holder, item);
    }
}

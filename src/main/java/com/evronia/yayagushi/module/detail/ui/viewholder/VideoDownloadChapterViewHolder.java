/*
 * Caches the views of one video chapter item from detail_item_chapter_video: background, rounded
 * cover, lock icon, name and downloaded tag. Nothing is bound here; the adapter writes to the
 * public fields, and create uses the parent only for layout params.
 */
package com.evronia.yayagushi.module.detail.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

public class VideoDownloadChapterViewHolder extends RecyclerView.ViewHolder {
    public View bgView;
    public RoundDraweeView coverView;
    public ImageView lockIcon;
    public FontTextView nameView, downloadedTag;

    public VideoDownloadChapterViewHolder(View itemView) {
        super(itemView);
        bgView = itemView.findViewById(R.id.view_bg);
        coverView = itemView.findViewById(R.id.rdv_cover);
        lockIcon = itemView.findViewById(R.id.iv_lock);
        downloadedTag = itemView.findViewById(R.id.ftv_downloaded_tag);
        nameView = itemView.findViewById(R.id.ftv_name);
    }

    public static VideoDownloadChapterViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_item_chapter_video, parent, false);
        return new VideoDownloadChapterViewHolder(view);
    }
}

/*
 * Holds the views of one chapter row in a RecyclerView list. The static factory inflates the
 * chapter item layout, and the constructor looks up the image, name and resource-type views once,
 * so an adapter can fill them on every bind.
 */
package com.evronia.yayagushi.module.video.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

public class VideoChapterViewHolder extends RecyclerView.ViewHolder {
    public RoundDraweeView image;
    public FontTextView chapterName;
    public FontTextView resType;

    public VideoChapterViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_image);
        chapterName = itemView.findViewById(R.id.tv_chapter_name);
        resType = itemView.findViewById(R.id.tv_resType);
    }

    public static VideoChapterViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing false leaves attaching to the RecyclerView, while the parent still supplies the
        // layout params for the row.
        View itemView = inflater.inflate(R.layout.video_resource_item, parent, false);
        return new VideoChapterViewHolder(itemView);
    }
}

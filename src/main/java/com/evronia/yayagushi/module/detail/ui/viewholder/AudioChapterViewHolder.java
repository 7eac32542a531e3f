/*
 * Inflates the detail_item_chapter_audio row and caches its section icon, name, time and
 * download-status views in public fields, which an adapter sets directly when binding; the holder
 * binds no data itself.
 */
package com.evronia.yayagushi.module.detail.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class AudioChapterViewHolder extends RecyclerView.ViewHolder {

    public ImageView sectionIcon, downloadStatus;
    public FontTextView sectionName, sectionTime;

    public AudioChapterViewHolder(View itemView) {
        super(itemView);

        sectionIcon = itemView.findViewById(R.id.section_icon_iv);
        sectionName = itemView.findViewById(R.id.section_name_tv);
        sectionTime = itemView.findViewById(R.id.section_time_tv);
        downloadStatus = itemView.findViewById(R.id.download_status_iv);
    }

    public static AudioChapterViewHolder create(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_item_chapter_audio, parent, false);
        return new AudioChapterViewHolder(view);
    }
}

/*
 * Holds the same four views as the audio chapter row, but inflated from
 * detail_item_download_chapter_audio; the constructor finds the icon, name, time and
 * download-status views once, and all binding is left to whoever writes the public fields.
 */
package com.evronia.yayagushi.module.detail.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class AudioDownloadChapterViewHolder extends RecyclerView.ViewHolder {

    public ImageView sectionIcon, downloadStatus;
    public FontTextView sectionName, sectionTime;

    public AudioDownloadChapterViewHolder(View itemView) {
        super(itemView);

        sectionIcon = itemView.findViewById(R.id.section_icon_iv);
        sectionName = itemView.findViewById(R.id.section_name_tv);
        sectionTime = itemView.findViewById(R.id.section_time_tv);
        downloadStatus = itemView.findViewById(R.id.download_status_iv);
    }

    public static AudioDownloadChapterViewHolder create(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the returned view to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_item_download_chapter_audio, parent, false);
        return new AudioDownloadChapterViewHolder(view);
    }
}

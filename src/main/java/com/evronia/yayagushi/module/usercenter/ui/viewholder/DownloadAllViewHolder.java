/*
 * Caches the child views of one row in the all-downloads list. create inflates the row layout
 * against the RecyclerView parent, and the constructor resolves the content area, divider, text
 * fields and delete icon once, leaving all binding to the adapter. It extends BaseMarginViewHolder
 * rather than the plain RecyclerView holder.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseMarginViewHolder;
import com.evronia.yayagushi.view.font.FontTextView;

public class DownloadAllViewHolder extends BaseMarginViewHolder {

    public View contentLayout;
    public View spaceLine;
    public FontTextView chapterName;
    public FontTextView fileSize;
    public FontTextView entityName;
    public FontTextView downloadStatus;
    public FontTextView progress;
    public ImageView deleteIcon;

    public DownloadAllViewHolder(View itemView){
        super(itemView);
        contentLayout = itemView.findViewById(R.id.content_layout);
        spaceLine = itemView.findViewById(R.id.space_line);
        chapterName = itemView.findViewById(R.id.chapter_name_tv);
        fileSize = itemView.findViewById(R.id.file_size_tv);
        entityName = itemView.findViewById(R.id.entity_name_tv);
        downloadStatus = itemView.findViewById(R.id.download_status_tv);
        progress = itemView.findViewById(R.id.progress_tv);
        deleteIcon = itemView.findViewById(R.id.del_iv);
    }

    public static DownloadAllViewHolder create(ViewGroup parent){
        // Inflating with the parent but without attaching gives the row correct layout params and
        // leaves insertion to RecyclerView.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.usercenter_item_download_all, parent, false);
        return new DownloadAllViewHolder(inflate);
    }
}

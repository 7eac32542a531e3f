/*
 * Caches the views of one row in a download detail list. create inflates the detail row layout,
 * and the constructor looks up the content area, divider, chapter name, size, play time and delete
 * icon for the adapter to fill.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseMarginViewHolder;
import com.evronia.yayagushi.view.font.FontTextView;

public class DownloadItemViewHolder extends BaseMarginViewHolder {

    public View contentLayout;
    public View spaceLine;
    public FontTextView chapterName;
    public FontTextView fileSize;
    public FontTextView playTime;
    public ImageView deleteIcon;

    public DownloadItemViewHolder(View itemView){
        super(itemView);
        contentLayout = itemView.findViewById(R.id.content_layout);
        deleteIcon = itemView.findViewById(R.id.del_iv);
        chapterName = itemView.findViewById(R.id.chapte_name_tv);
        playTime = itemView.findViewById(R.id.play_time_tv);
        fileSize = itemView.findViewById(R.id.file_size_tv);
        spaceLine = itemView.findViewById(R.id.space_line);
    }

    /**
     * Returns the concrete type, so callers reach the public fields without a cast, and it
     * inflates without attaching so RecyclerView can add the row itself.
     */
    public static DownloadItemViewHolder create(ViewGroup parent){
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.usercenter_item_download_detail, parent, false);
        return new DownloadItemViewHolder(inflate);
    }
}

/*
 * Binds unfinished downloads into rows and forwards taps to an outside listener, which starts,
 * pauses or deletes the missions. The processing flag blocks further row taps from the moment a
 * start or pause is requested until the caller clears it with setProcessing(false). updateItemView
 * is used both when binding and for progress updates from outside, and drops a row as soon as its
 * item reaches COMPLETED.
 */
package com.evronia.yayagushi.module.usercenter.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.DownloadFlag;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.DownloadAllViewHolder;
import com.evronia.yayagushi.utils.Utils;

/**
 * Every unfinished download of the user, one row per chapter tagged with its mission id. A tap
 * pauses a running row and starts any other; taps wait while a start or pause is processing.
 */
public class DownloadAllListAdapter extends BaseRecyclerAdapter<DownloadItem> {

    public interface OnItemClickListener {
        void onItemDownloadClick(DownloadItem downloadItem, int layoutPos);

        void onItemPause(DownloadItem downloadItem, int layoutPos);

        void onItemDelete(DownloadItem downloadItem, int layoutPos);
    }

    /**
     * Receives start, pause and delete requests; with none set every tap is ignored.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Set on each start or pause tap and cleared only by setProcessing, so the caller must reset
     * it or all later row taps are ignored.
     */
    private boolean processing;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return DownloadAllViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final DownloadItem item = dataList.get(position);
        DownloadAllViewHolder viewHolder = (DownloadAllViewHolder) holder;
        // Tags the row with its mission id, so the row can be matched to its mission from outside.
        holder.itemView.setTag(item.getMissionId());
        viewHolder.chapterName.setText(item.getChapterName());
        viewHolder.entityName.setText(item.getEntityName());
        updateItemView(viewHolder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processing || itemClickListener == null) {
                    return;
                }
                // WAITING and STARTED count as running and get paused; paused, failed and any
                // other status get started.
                if (item.getStatus() == DownloadFlag.WAITING || item.getStatus() == DownloadFlag.STARTED) {
                    processing = true;
                    itemClickListener.onItemPause(item, holder.getAdapterPosition());
                } else {
                    processing = true;
                    itemClickListener.onItemDownloadClick(item, holder.getAdapterPosition());
                }
            }
        });
        // Deletion is not blocked by the processing flag.
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemDelete(item, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Shows the item's status and progress in its row; a finished item leaves the list, whether
     * its row is on screen (holder) or not (null).
     */
    public void updateItemView(DownloadAllViewHolder holder, DownloadItem item) {
        // Only the first row with the same mission id is removed; TextUtils.equals also treats two
        // null ids as equal.
        if (item.getStatus() == DownloadFlag.COMPLETED) {
            for (int i = 0; i < dataList.size(); i++) {
                if (TextUtils.equals(dataList.get(i).getMissionId(), item.getMissionId())) {
                    removeItem(i);
                    break;
                }
            }
            return;
        }
        // A null holder still allows the removal above, but there is no row to update.
        if (holder == null) {
            return;
        }
        holder.fileSize.setText(Utils.formatFileSizeMb(item.getTotalLength()));
        holder.progress.setText(item.getPercent());
        holder.downloadStatus.setText(statusText(item.getStatus()));
    }

    /**
     * Maps a status to its text resource; any status other than WAITING, STARTED and FAILED shows
     * as paused.
     */
    private static int statusText(int status) {
        switch (status) {
            case DownloadFlag.WAITING:
                return R.string.download_status_waiting;
            case DownloadFlag.STARTED:
                return R.string.download_status_started;
            case DownloadFlag.FAILED:
                return R.string.download_status_failed;
            default:
                return R.string.download_status_paused;
        }
    }
}

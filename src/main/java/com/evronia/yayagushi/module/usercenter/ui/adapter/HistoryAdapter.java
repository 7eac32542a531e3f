/*
 * Turns the play history into cards. getItemViewType passes each record's resourceType to
 * onCreateViewHolder, which picks the holder. onBindViewHolder fills the shared name, cover and
 * delete views and wires three callbacks to the one listener. The editMode flag is read both while
 * binding and inside the click handlers, and setEditMode rebinds every card so the delete buttons
 * follow it.
 */
package com.evronia.yayagushi.module.usercenter.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.BaseUserCenterViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterAudioViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterHuiBenViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterVideoViewHolder;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.Utils;

/**
 * Listen records, one card per record in the layout of its resource type (0 audio, 1 picture
 * book, 2 video). A long press enters edit mode, where each card's delete button removes it.
 */
public class HistoryAdapter extends BaseRecyclerAdapter<ListenRecord> {

    /**
     * Implemented by the screen; each call below is skipped while no listener has been set.
     */
    public interface OnAdapterClickListener {
        void onItemClick(long resourceId, String recordName, int chapterSection, int resourceType, long chapterPosition, int isInteraction, int interactionFlag);

        void onEditModeEntered(int resourceType, long resourceId, int chapterSection);

        void deleteListenRecord(int autoId, long resourceId, int isInteraction);
    }

    private OnAdapterClickListener listener;
    /**
     * Read when binding, for the delete button's visibility, and again when a card is clicked, so
     * a click after setEditMode(false) opens the record again.
     */
    private boolean editMode;

    public void setOnAdapterClickListener(OnAdapterClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every card; without it, delete buttons already on screen would keep their old
        // visibility.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the record's resourceType unchanged, so a record saved by the video
        // page with type 2 gets the video card.
        return dataList.get(position).resourceType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 1 and 2 have their own holders; every other value, such as 0 or an unknown 5, falls
        // through to the audio card.
        if (viewType == 1) {
            return UserCenterHuiBenViewHolder.create(parent);
        }
        return viewType == 2 ? UserCenterVideoViewHolder.create(parent) : UserCenterAudioViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ListenRecord record = dataList.get(position);
        // resourceId is kept as a string and parsed here; a value that is not a decimal long
        // throws NumberFormatException during binding.
        final long id = Long.parseLong(record.resourceId);
        // The cast requires every holder made in onCreateViewHolder to be a
        // BaseUserCenterViewHolder, which carries the name, image and delete views.
        BaseUserCenterViewHolder viewHolder = (BaseUserCenterViewHolder) holder;
        viewHolder.name.setText(record.name);
        viewHolder.image.setImageURI(Utils.parseUriOrEmpty(CoverUtils.withSize300x300(record.cover)));
        viewHolder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The listeners are replaced at each bind, so on a recycled holder they always refer to
        // the record now shown.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // autoId is narrowed to int for the callback.
                    listener.deleteListenRecord((int) record.autoId, id, record.isInteraction);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An interaction record opens at its start; the flag goes last, where the screen
                // reads it.
                if (!editMode && listener != null) {
                    listener.onItemClick(id, record.name, record.chapterSection, record.resourceType,
                            record.chapterPosition, record.isInteraction, record.isInteraction);
                }
            }
        });
        // Returning true consumes the long press, so no ordinary click follows it; the adapter's
        // own editMode stays unchanged until setEditMode is called.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onEditModeEntered(record.resourceType, id, record.chapterSection);
                }
                return true;
            }
        });
    }
}

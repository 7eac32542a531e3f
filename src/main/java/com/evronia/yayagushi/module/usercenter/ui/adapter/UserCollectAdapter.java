/*
 * Shows collected items as cards chosen by resourceType. An editMode flag, read by binding and by
 * the click handlers, switches between browsing and editing. Clicks and long presses report
 * entityId and resourceType; the delete button reports entityId, entityType and the card's current
 * position so the screen can remove that entry.
 */
package com.evronia.yayagushi.module.usercenter.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.usercenter.CollectItem;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.BaseUserCenterViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterAudioViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterHuiBenViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterVideoViewHolder;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.Utils;

/**
 * Collected resources, one card each in the layout of its resource type (0 audio, 1 picture book,
 * 2 video). A long press enters edit mode, where a card's delete button asks to remove it.
 */
public class UserCollectAdapter extends BaseRecyclerAdapter<CollectItem> {

    /**
     * The type argument of onEditModeEntered and onItemClick receives resourceType, while
     * deleteRecord's entityType receives the item's entityType field.
     */
    public interface OnAdapterClickListener {
        void onEditModeEntered(long entityId, int type);

        void deleteRecord(long entityId, int entityType, int dataIndex);

        void onItemClick(long entityId, String name, int type);
    }

    private OnAdapterClickListener listener;
    private boolean editMode;

    public void setOnAdapterClickListener(OnAdapterClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds all cards so the delete buttons on screen follow the new mode.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).resourceType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1 picture book, 2 video, any other value the audio card.
        if (viewType == 1) {
            return UserCenterHuiBenViewHolder.create(parent);
        }
        return viewType == 2 ? UserCenterVideoViewHolder.create(parent) : UserCenterAudioViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final CollectItem item = dataList.get(position);
        BaseUserCenterViewHolder viewHolder = (BaseUserCenterViewHolder) holder;
        viewHolder.name.setText(item.entityName);
        viewHolder.image.setImageURI(Utils.parseUriOrEmpty(CoverUtils.withSize300x300(item.entityCover)));
        viewHolder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at the click, not at bind, so it follows moves since
                    // binding; it is RecyclerView.NO_POSITION (-1) once the holder no longer has a
                    // position.
                    listener.deleteRecord(item.entityId, item.entityType, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap on the card does nothing; only the delete button acts.
                if (!editMode && listener != null) {
                    listener.onItemClick(item.entityId, item.entityName, item.resourceType);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onEditModeEntered(item.entityId, item.resourceType);
                }
                // Consuming the long press keeps the ordinary click from firing after it.
                return true;
            }
        });
    }
}

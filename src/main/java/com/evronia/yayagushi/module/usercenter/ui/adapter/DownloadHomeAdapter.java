/*
 * Shows downloaded resources as cards, choosing each card's layout from the item's resource flag,
 * with an optional header row at position 0. Because of the header, adapter positions and data
 * indices differ by one, and dataIndex converts between them. Edit mode is set from outside: a
 * long press only reports to the listener, which is expected to call setEditMode. In edit mode the
 * delete buttons show and plain taps are ignored.
 */
package com.evronia.yayagushi.module.usercenter.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.download.entity.DownloadParentItem;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.BaseUserCenterViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterAudioViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterHuiBenViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterVideoViewHolder;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.Utils;

/**
 * The downloaded resources, one card each in the layout of its resource flag (0 audio, 1 picture
 * book, 2 video), after an optional header row (the downloads still running). A long press enters
 * edit mode, where a card's delete button asks to delete it.
 */
public class DownloadHomeAdapter extends BaseRecyclerAdapter<DownloadParentItem> {

    /**
     * Header view type; the data rows use their resource flags as view types, so the header needs
     * a value no flag takes.
     */
    private static final int TYPE_HEADER = -1;

    public interface OnAdapterClickListener {
        void onItemClick(long id, String entityTitle, int entityType, int isInteraction);

        void onEditModeEntered(long id, String entityTitle, int entityType, int isInteraction);

        void onItemDelete(DownloadParentItem item, int position);
    }

    /**
     * While true, position 0 is the header and headerView must be non-null.
     */
    public boolean hasHeader;
    private View headerView;
    private boolean editMode;
    private OnAdapterClickListener listener;

    public void setOnAdapterClickListener(OnAdapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every row is rebound so delete buttons show or hide at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        hasHeader = true;
        notifyDataSetChanged();
    }

    public void removeHeaderView() {
        headerView = null;
        hasHeader = false;
        notifyDataSetChanged();
    }

    public int getCount() {
        return getItemCount();
    }

    @Override
    public int getItemCount() {
        // Example: 4 items with a header give 5 rows.
        return dataList.size() + (hasHeader ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        // The resource flag becomes the view type, which onCreateViewHolder maps to a layout.
        return dataList.get(dataIndex(position)).getResourceFlag();
    }

    /**
     * The position counts the header row; the data index does not.
     */
    private int dataIndex(int position) {
        // Example: with a header, position 3 is data index 2; without one they are equal.
        return hasHeader ? position - 1 : position;
    }

    @Override
    public void removeItem(int position) {
        // Takes a data index, not an adapter position; an index out of range is ignored.
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A view can only have one parent, so the header is detached from any earlier parent
            // before a new holder wraps it.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        // Flag 1 uses the picture book card, 2 the video card, and any other flag the audio card.
        if (viewType == 1) {
            return UserCenterHuiBenViewHolder.create(parent);
        }
        return viewType == 2 ? UserCenterVideoViewHolder.create(parent) : UserCenterAudioViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header row's content comes from headerView, so it has nothing to bind.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        final int index = dataIndex(position);
        final DownloadParentItem item = dataList.get(index);
        BaseUserCenterViewHolder viewHolder = (BaseUserCenterViewHolder) holder;
        viewHolder.name.setText(item.getEntityName());
        viewHolder.image.setImageURI(Utils.parseUriOrEmpty(CoverUtils.withSize300x300(item.getEntityCover())));
        viewHolder.deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the data index, which suits removeItem directly.
                    listener.onItemDelete(item, index);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap does nothing, so the delete button is the only action.
                if (!editMode && listener != null) {
                    listener.onItemClick(item.getEntityId(), item.getEntityName(), item.getResourceFlag(), item.getIsInteration());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onEditModeEntered(item.getEntityId(), item.getEntityName(), item.getResourceFlag(), item.getIsInteration());
                }
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }
}

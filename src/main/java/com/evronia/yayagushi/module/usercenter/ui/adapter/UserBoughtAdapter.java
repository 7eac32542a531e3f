/*
 * Shows bought resources as read-only cards. Each item's resourceType is both the view type and
 * the holder choice. Binding fills the name and cover and always hides the delete button. A click
 * passes the item id and its type to the listener.
 */
package com.evronia.yayagushi.module.usercenter.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.usercenter.UserBoughtInfo;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.BaseUserCenterViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterAudioViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterHuiBenViewHolder;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.UserCenterVideoViewHolder;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.Utils;

/**
 * Bought resources, one card each in the layout of its resource type (0 audio, 1 picture book,
 * 2 video); a click hands on the id and the type.
 */
public class UserBoughtAdapter extends BaseRecyclerAdapter<UserBoughtInfo.ResList> {

    public interface OnAdapterClickListener {
        void onItemClick(long resId, int resourceType);
    }

    private OnAdapterClickListener listener;

    public void setOnAdapterClickListener(OnAdapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Same mapping as the other user-center lists: 1 picture book, 2 video, and any other
        // value the audio card.
        return dataList.get(position).resourceType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return UserCenterHuiBenViewHolder.create(parent);
        }
        return viewType == 2 ? UserCenterVideoViewHolder.create(parent) : UserCenterAudioViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final UserBoughtInfo.ResList item = dataList.get(position);
        // The cast requires each holder from onCreateViewHolder to extend
        // BaseUserCenterViewHolder.
        BaseUserCenterViewHolder viewHolder = (BaseUserCenterViewHolder) holder;
        viewHolder.name.setText(item.name);
        viewHolder.image.setImageURI(Utils.parseUriOrEmpty(CoverUtils.withSize300x300(item.cover)));
        // The shared card layout has a delete button; this list has no edit mode, so it is hidden
        // on every bind, recycled holders included.
        viewHolder.deleteButton.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no listener is set.
                if (listener != null) {
                    listener.onItemClick(item.id, item.resourceType);
                }
            }
        });
    }
}

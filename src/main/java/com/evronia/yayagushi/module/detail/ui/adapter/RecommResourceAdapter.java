/*
 * Binds each ResourceItem to a tile and routes its click by resource type through JumpManager.
 * typeIcon maps the type to the small mark shown on the tile.
 */
package com.evronia.yayagushi.module.detail.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.resource.ResourceItem;
import com.evronia.yayagushi.module.detail.ui.viewholder.RecommResourceViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.Utils;

/**
 * Recommended resources: cover, name and a type mark; a click opens the resource, a video on the
 * video page and anything else on its detail page.
 */
public class RecommResourceAdapter extends BaseRecyclerAdapter<ResourceItem> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RecommResourceViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecommResourceViewHolder viewHolder = (RecommResourceViewHolder) holder;
        final ResourceItem item = dataList.get(position);
        // The cover goes through CoverUtils for the 600x600 size before it is parsed into a Uri.
        viewHolder.coverImage.setImageURI(Utils.parseUriOrEmpty(CoverUtils.withSize600x600(item.cover)));
        viewHolder.nameText.setText(item.name);
        viewHolder.resTypeIcon.setImageResource(typeIcon(item.resourceType));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 is video, which has no detail fragment, so it opens the player directly
                // instead of the detail page.
                if (item.resourceType == 2) {
                    JumpManager.openVideoPlayer(v.getContext(), item.id, true, false);
                } else {
                    JumpManager.openResourceDetail(v.getContext(), item.id);
                }
            }
        });
    }

    /**
     * 1 gives the picture mark and 2 the video mark; any other value, 0 and unknown types alike,
     * gives the audio mark.
     */
    static int typeIcon(int resourceType) {
        if (resourceType == 1) {
            return R.drawable.detail_type_picture;
        }
        return resourceType == 2 ? R.drawable.detail_type_video : R.drawable.detail_type_audio;
    }
}

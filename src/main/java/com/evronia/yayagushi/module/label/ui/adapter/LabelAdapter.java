/*
 * Shows a flat list of resources, one card each, with the card layout following the item's
 * resourceType. onBindViewHolder fills the fields that all kinds share through bind and adds the
 * dynamic label for picture books. It then tags the row with the resource id, which the single
 * shared click listener reads back to open the detail page.
 */
package com.evronia.yayagushi.module.label.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.module.label.ui.viewholder.AllLabelAudioViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.AllLabelHuiBenViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.AllLabelVideoViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.LabelUtils;

/**
 * The resources of one label: resource type 1 shows as a picture book, 2 as a video, any other as
 * audio. A tap opens the resource's detail page.
 */
public class LabelAdapter extends BaseRecyclerAdapter<FilterResInfo.ResourceList> {
    /**
     * These constants double as the resourceType values read from the data. Values 1 and 2 pass
     * through unchanged, and anything else (0, 3, -1) falls to audio.
     */
    private static final int TYPE_AUDIO = 0;
    private static final int TYPE_HUIBEN = 1;
    private static final int TYPE_VIDEO = 2;

    /**
     * A single listener instance serves every row. It keeps no per-row state, because the id comes
     * from the tag set in onBindViewHolder.
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JumpManager.openResourceDetail(v.getContext(), (Long) v.getTag(R.id.entity_id));
        }
    };

    @Override
    public int getItemViewType(int position) {
        int resourceType = getDataList().get(position).resourceType;
        return resourceType == TYPE_HUIBEN || resourceType == TYPE_VIDEO ? resourceType : TYPE_AUDIO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1 or 2 gets the audio holder, matching the fallback in
        // getItemViewType.
        if (viewType == TYPE_HUIBEN) {
            return AllLabelHuiBenViewHolder.createViewHolder(parent);
        }
        return viewType == TYPE_VIDEO ? AllLabelVideoViewHolder.createViewHolder(parent) : AllLabelAudioViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterResInfo.ResourceList resource = getDataList().get(position);
        // Picture books are the only kind that also get a dynamic label; video and audio bind just
        // the three common fields.
        if (holder instanceof AllLabelHuiBenViewHolder) {
            AllLabelHuiBenViewHolder huiBenHolder = (AllLabelHuiBenViewHolder) holder;
            bind(huiBenHolder.coverImage, huiBenHolder.nameView, huiBenHolder.payTypeIcon, resource);
            LabelUtils.setDynamicLabel(resource.tags, huiBenHolder.dynamicTextView);
        } else if (holder instanceof AllLabelVideoViewHolder) {
            AllLabelVideoViewHolder videoHolder = (AllLabelVideoViewHolder) holder;
            bind(videoHolder.coverImage, videoHolder.nameView, videoHolder.payTypeIcon, resource);
        } else {
            AllLabelAudioViewHolder audioHolder = (AllLabelAudioViewHolder) holder;
            bind(audioHolder.coverImage, audioHolder.nameView, audioHolder.payTypeIcon, resource);
        }
        // The tag is rewritten on every bind, so a recycled row opens the resource it now shows,
        // not the one it held before.
        holder.itemView.setTag(R.id.entity_id, resource.id);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    /**
     * Common fields: the name text, the cover requested at 300x300, and the pay-type icon chosen
     * from the tags.
     */
    private void bind(SimpleDraweeView cover, TextView name, ImageView payType, FilterResInfo.ResourceList resource) {
        name.setText(resource.name);
        FrescoUtils.loadImage(cover, CoverUtils.withSize300x300(resource.cover));
        LabelUtils.setPayTypeLabel(resource.tags, payType);
    }
}

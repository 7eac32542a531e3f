/*
 * Lists a module's ModuleResList resources with a holder chosen by resourceType. Its two static
 * methods are also used by HomeFragment for single-resource rows: createResourceHolder builds the
 * holder and bindResource fills cover, name and click from plain values, so both lists share one
 * layout per type and one click rule, HomeNormalModuleAdapter.openResource.
 */
package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.model.home.ModuleResInfo;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.module.home.ui.viewholder.ModuleMoreAudioViewHolder;
import com.evronia.yayagushi.module.home.ui.viewholder.ModuleMoreHuiBenViewHolder;
import com.evronia.yayagushi.module.home.ui.viewholder.ModuleMoreVideoViewHolder;
import com.evronia.yayagushi.utils.CoverUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * All resources of one home module ("more"), each as audio, picture book or video by its
 * resourceType; a tap opens it.
 */
public class ModuleMoreAdapter extends BaseRecyclerAdapter<ModuleResInfo.ModuleResList> {

    /**
     * Creates the holder for resource type 0 (audio), 1 (picture book) or 2 (video).
     */
    public static RecyclerView.ViewHolder createResourceHolder(ViewGroup parent, int resourceType) {
        if (resourceType == 1) return ModuleMoreHuiBenViewHolder.createViewHolder(parent);
        if (resourceType == 2) return ModuleMoreVideoViewHolder.createViewHolder(parent);
        // Any other value, unknown types included, gets the audio holder.
        return ModuleMoreAudioViewHolder.createViewHolder(parent);
    }

    public static void bindResource(RecyclerView.ViewHolder holder, String cover, String name, final int resourceType, final long id) {
        SimpleDraweeView image;
        TextView nameView;
        if (holder instanceof ModuleMoreHuiBenViewHolder) {
            image = ((ModuleMoreHuiBenViewHolder) holder).image;
            nameView = ((ModuleMoreHuiBenViewHolder) holder).name;
        } else if (holder instanceof ModuleMoreVideoViewHolder) {
            image = ((ModuleMoreVideoViewHolder) holder).image;
            nameView = ((ModuleMoreVideoViewHolder) holder).name;
        } else {
            // The else branch casts to the audio holder, matching the fallback in
            // createResourceHolder.
            image = ((ModuleMoreAudioViewHolder) holder).image;
            nameView = ((ModuleMoreAudioViewHolder) holder).name;
        }
        image.setImageURI(CoverUtils.withSize300x300(cover));
        image.setContentDescription(name);
        nameView.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resource type 2 opens the video player and every other type the detail page.
                HomeNormalModuleAdapter.openResource(v.getContext(), resourceType, id);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The raw resourceType is the view type, so an unknown value such as 7 becomes a view type
        // of its own that still uses the audio holder.
        return getDataList().get(position).resourceType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createResourceHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ModuleResInfo.ModuleResList item = getDataList().get(position);
        bindResource(holder, item.cover, item.name, item.resourceType, item.id);
    }
}

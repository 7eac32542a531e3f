/*
 * Binds the entities of a normal module to the audio, picture book, video, header and attach
 * holders that BaseHomeRecyclerAdapter chooses. The three resource kinds share bindResource, which
 * sets a 300x300 cover and the name and a click that prefers the entity's publish target and
 * otherwise opens the resource by type. The header and attach binds read the hasBanner and
 * hasAttachContent flags, which a caller sets on the adapter before the rows are bound.
 */
package com.evronia.yayagushi.module.home.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeModuleAttachViewHolder;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeModuleAudioViewHolder;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeModuleHeaderViewHolder;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeModuleHuiBenViewHolder;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeModuleVideoViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.CoverUtils;

/**
 * Entities of a normal home module: a header with the module name and its banner, the attached
 * content, then the resources. A resource opens its detail page; a video opens the player.
 */
public class HomeNormalModuleAdapter extends BaseHomeRecyclerAdapter {
    /**
     * False until set; while false every header hides its banner even when the entity has a cover.
     */
    private boolean hasBanner;
    private boolean hasAttachContent;

    /**
     * Only stores the flag; rows already bound keep their state until they are bound again.
     */
    public void setHasBanner(boolean hasBanner) {
        this.hasBanner = hasBanner;
    }

    public void setHasAttachContent(boolean hasAttachContent) {
        this.hasAttachContent = hasAttachContent;
    }

    /**
     * Video (resource type 2) opens the player page, every other type its detail page.
     */
    static void openResource(Context context, int resourceType, long id) {
        // Shared with ModuleMoreAdapter, so changing this rule changes both lists.
        if (resourceType == 2) {
            JumpManager.openVideo(context, id, false);
        } else {
            JumpManager.openResourceDetail(context, id);
        }
    }

    private void bindResource(RecyclerView.ViewHolder holder, final HomeItemInfo.RecommendEntityListInfo item,
                              SimpleDraweeView image, TextView name) {
        image.setImageURI(CoverUtils.withSize300x300(item.cover));
        image.setContentDescription(item.name);
        name.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive publishType wins over the resource type. Example: publishType 0 with
                // resourceType 2 opens the video player for the id; publishType 5 goes to
                // JumpManager.jumpByType whatever the resource type.
                if (item.publishType > 0) {
                    JumpManager.jumpByType(v.getContext(), item.publishType, item.publishValue, item.name);
                } else {
                    openResource(v.getContext(), item.resourceType, item.id);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder createAudioHolder(ViewGroup viewGroup, int viewType) {
        return HomeModuleAudioViewHolder.createViewHolder(viewGroup);
    }

    @Override
    protected void bindAudio(RecyclerView.ViewHolder holder, int position) {
        HomeModuleAudioViewHolder h = (HomeModuleAudioViewHolder) holder;
        bindResource(holder, getDataList().get(position), h.image, h.name);
    }

    @Override
    protected RecyclerView.ViewHolder createPictureBookHolder(ViewGroup viewGroup, int viewType) {
        return HomeModuleHuiBenViewHolder.createViewHolder(viewGroup);
    }

    @Override
    protected void bindPictureBook(RecyclerView.ViewHolder holder, int position) {
        HomeModuleHuiBenViewHolder h = (HomeModuleHuiBenViewHolder) holder;
        bindResource(holder, getDataList().get(position), h.image, h.name);
    }

    @Override
    protected RecyclerView.ViewHolder createVideoHolder(ViewGroup viewGroup, int viewType) {
        return HomeModuleVideoViewHolder.createViewHolder(viewGroup);
    }

    @Override
    protected void bindVideo(RecyclerView.ViewHolder holder, int position) {
        HomeModuleVideoViewHolder h = (HomeModuleVideoViewHolder) holder;
        bindResource(holder, getDataList().get(position), h.image, h.name);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderHolder(ViewGroup viewGroup, int viewType) {
        return HomeModuleHeaderViewHolder.createViewHolder(viewGroup);
    }

    /**
     * The module name always shows; the banner only when the module has one and it has a cover.
     */
    @Override
    protected void bindHeader(RecyclerView.ViewHolder holder, int position) {
        HomeModuleHeaderViewHolder h = (HomeModuleHeaderViewHolder) holder;
        final HomeItemInfo.RecommendEntityListInfo item = getDataList().get(position);
        h.moduleName.setText(item.moduleName);
        // Visibility is set in both branches because holders are recycled; a holder that once
        // showed a banner would otherwise keep it for a module without one.
        if (hasBanner && !TextUtils.isEmpty(item.cover)) {
            h.bannerContainer.setVisibility(View.VISIBLE);
            h.bannerImage.setImageURI(CoverUtils.withSize300x300(item.cover));
            h.bannerName.setText(item.name);
            // The banner opens the entity's publish target directly, without the resource fallback
            // bindResource has.
            h.bannerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpManager.jumpByType(v.getContext(), item.publishType, item.publishValue, item.name);
                }
            });
        } else {
            h.bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createAttachHolder(ViewGroup viewGroup, int viewType) {
        return HomeModuleAttachViewHolder.createViewHolder(viewGroup);
    }

    @Override
    protected void bindAttach(RecyclerView.ViewHolder holder, int position) {
        HomeModuleAttachViewHolder h = (HomeModuleAttachViewHolder) holder;
        HomeItemInfo.RecommendEntityListInfo item = getDataList().get(position);
        // For the same recycling reason the attach view is hidden explicitly when the module has
        // no attached content.
        if (hasAttachContent) {
            h.adAttach.setVisibility(View.VISIBLE);
            h.adAttach.setAttachAdData(item.id, item.attachInfoList);
        } else {
            h.adAttach.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createOtherHolder(ViewGroup viewGroup, int viewType) {
        // Unknown entity types reuse the audio layout, which is what lets bindOther delegate to
        // bindAudio and its cast to HomeModuleAudioViewHolder.
        return HomeModuleAudioViewHolder.createViewHolder(viewGroup);
    }

    @Override
    protected void bindOther(RecyclerView.ViewHolder holder, int position) {
        bindAudio(holder, position);
    }
}

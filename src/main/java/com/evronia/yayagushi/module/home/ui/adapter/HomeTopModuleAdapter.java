package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeTopModuleViewHolder;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.LabelUtils;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * Shows a ranked list of recommended entries, each with a cover, a rank badge, tags and a click
 * target.
 */
public class HomeTopModuleAdapter extends BaseRecyclerAdapter<HomeItemInfo.RecommendEntityListInfo> {
    private void bindLabels(HomeItemInfo.RecommendEntityListInfo item, FontTextView textView) {
        // Tags are shown only for resource type 1.
        if (item.resourceType == 1) {
            LabelUtils.setDynamicLabel(item.tags, textView);
        } else {
            textView.setText("");
        }
    }

    private void bindClickListener(HomeTopModuleViewHolder holder, int resourceType, long id) {
        // A new listener is set on every bind, so a recycled row opens the item it is currently
        // bound to.
        holder.itemView.setOnClickListener(new HomeTopModuleAdapter$1(this, resourceType, id));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return HomeTopModuleViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HomeTopModuleViewHolder.
        HomeTopModuleViewHolder topModuleViewHolder = (HomeTopModuleViewHolder) holder;
        HomeItemInfo.RecommendEntityListInfo item = getDataList().get(position);
        FrescoUtils.displayImage(topModuleViewHolder.topImage, CoverUtils.withSize300x300(item.cover));
        // Positions 0 and 1 get their own badges, and every later position shares the third badge.
        topModuleViewHolder.rankIcon.setBackgroundResource(position == 0 ? R.drawable.icon_no1_list_s :
                position == 1 ? R.drawable.icon_no2_list_s : R.drawable.icon_no3_list_s);
        // The entry name serves as the accessibility description for the cover.
        topModuleViewHolder.topImage.setContentDescription(item.name);
        bindLabels(item, topModuleViewHolder.dynamicText);
        bindClickListener(topModuleViewHolder, item.resourceType, item.id);
    }

}

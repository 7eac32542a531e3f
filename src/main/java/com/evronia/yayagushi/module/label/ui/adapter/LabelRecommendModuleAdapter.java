/*
 * Lays out the pictures of a recommend module and sends each tap to JumpManager.jumpByType with
 * the item's publish type, value and name. The view type depends only on the position and the item
 * count, never on the item's own data. Either holder exposes one RoundDraweeView, which receives
 * the cover and the name.
 */
package com.evronia.yayagushi.module.label.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.label.ui.viewholder.LabelRecommendRectViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.LabelRecommendSquareViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.view.RoundDraweeView;

/**
 * Pictures of a label page's recommend module in a two-row grid: with an odd count the first is
 * tall (type 1, both rows), the others squares (type 0). Each opens the page its publish type names.
 */
public class LabelRecommendModuleAdapter extends BaseRecyclerAdapter<HomeItemInfo.RecommendEntityListInfo> {

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items, position 0 is type 1 and positions 1 to 4 are type 0. With 4
        // items, every position is type 0. Because the type depends on the count, adding or
        // removing an item can change the type of position 0.
        return position == 0 && getItemCount() % 2 == 1 ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == 1 ? LabelRecommendRectViewHolder.createViewHolder(parent)
                : LabelRecommendSquareViewHolder.createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HomeItemInfo.RecommendEntityListInfo item = getDataList().get(position);
        // The holder class, not the type number, decides which image field is used. Any holder
        // that is not the rect holder is cast to the square holder.
        RoundDraweeView image = holder instanceof LabelRecommendRectViewHolder
                ? ((LabelRecommendRectViewHolder) holder).rectImage
                : ((LabelRecommendSquareViewHolder) holder).squareImage;
        image.setImageURI(CoverUtils.withSize300x300(item.cover));
        // The name goes only into the content description, because no text view is bound for these
        // cells.
        image.setContentDescription(item.name);
        // A new listener is created on each bind and captures this item, so a recycled cell jumps
        // for the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpManager.jumpByType(v.getContext(), item.publishType, item.publishValue, item.name);
            }
        });
    }
}

/*
 * Fills in BaseHomeNavAdapter's hooks for this list: the view holder, its title and icon views,
 * and a 64x64 cover address for each nav item.
 */
package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.model.home.NavigationBarInfo;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeTopSecondViewHolder;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

public class HomeTopSecondAdapter extends BaseHomeNavAdapter {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return HomeTopSecondViewHolder.createViewHolder(parent);
    }

    @Override
    protected FontTextView getTitleView(RecyclerView.ViewHolder viewHolder) {
        // The cast assumes every holder came from onCreateItemViewHolder above; a holder of
        // another type throws ClassCastException.
        HomeTopSecondViewHolder secondViewHolder = (HomeTopSecondViewHolder) viewHolder;
        return secondViewHolder.tabName;
    }

    @Override
    protected RoundDraweeView getCoverView(RecyclerView.ViewHolder viewHolder) {
        HomeTopSecondViewHolder secondViewHolder = (HomeTopSecondViewHolder) viewHolder;
        return secondViewHolder.iconImage;
    }

    @Override
    protected String getCoverUrl(NavigationBarInfo.NavBarInfo item) {
        // The cover is requested at 64x64, much smaller than the 300x300 covers of the top module
        // list.
        return CoverUtils.withSize64x64(item.cover);
    }

}

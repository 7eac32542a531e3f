/*
 * Fills the bottom navigation row with a HomeBottomSecondViewHolder for every entry and 64x64
 * covers, leaving binding and clicks to BaseHomeNavAdapter.
 */
package com.evronia.yayagushi.module.home.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.model.home.NavigationBarInfo;
import com.evronia.yayagushi.module.home.ui.viewholder.HomeBottomSecondViewHolder;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * Entries of the home bottom navigation row.
 */
public class HomeBottomSecondAdapter extends BaseHomeNavAdapter {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return HomeBottomSecondViewHolder.createViewHolder(parent);
    }

    @Override
    protected FontTextView getTitleView(RecyclerView.ViewHolder viewHolder) {
        // The casts in this class hold because onCreateItemViewHolder builds no other holder
        // class.
        return ((HomeBottomSecondViewHolder) viewHolder).tabName;
    }

    @Override
    protected RoundDraweeView getCoverView(RecyclerView.ViewHolder viewHolder) {
        return ((HomeBottomSecondViewHolder) viewHolder).iconImage;
    }

    @Override
    protected String getCoverUrl(NavigationBarInfo.NavBarInfo item) {
        // The cover URL is sized for the small bottom icon.
        return CoverUtils.withSize64x64(item.cover);
    }
}

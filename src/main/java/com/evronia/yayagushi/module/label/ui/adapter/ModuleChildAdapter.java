/*
 * Binds the children of a normal module, choosing a banner holder, an under-banner holder or a
 * plain picture holder from each entity's viewType. The under-banner holder only passes the
 * entity's underBannerList to its own view and gets no click handler here. The other two show the
 * cover and name. Their click goes to one of three destinations, chosen by publishType and then
 * resourceType.
 */
package com.evronia.yayagushi.module.label.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.label.ui.viewholder.BannerViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.ChildNormalViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.UnBannerViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.utils.CoverUtils;

/**
 * The entities of a label page's normal module: the banner entity (view type 1), the item that
 * holds the entities under the banner (2), and resources or pictures (any other). A resource opens
 * its detail page, a picture or banner the page its publish type names.
 */
public class ModuleChildAdapter extends BaseRecyclerAdapter<HomeItemInfo.RecommendEntityListInfo> {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_UNBANNER = 2;

    @Override
    public int getItemViewType(int position) {
        // Example: viewType 1 or 2 is kept, while 0, 5 or -1 becomes 0 (the plain picture).
        int viewType = getDataList().get(position).viewType;
        return viewType == TYPE_BANNER || viewType == TYPE_UNBANNER ? viewType : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BANNER:
                return BannerViewHolder.createViewHolder(parent);
            case TYPE_UNBANNER:
                return UnBannerViewHolder.createViewHolder(parent);
            default:
                return ChildNormalViewHolder.createViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HomeItemInfo.RecommendEntityListInfo item = getDataList().get(position);
        // The early return means this row gets neither the cover binding nor the click listener
        // below.
        if (holder instanceof UnBannerViewHolder) {
            ((UnBannerViewHolder) holder).unBannerView.setUnBannerData(item.underBannerList);
            return;
        }
        if (holder instanceof BannerViewHolder) {
            BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            bannerHolder.bannerImage.setImageURI(CoverUtils.withSize300x300(item.cover));
            bannerHolder.titleView.setText(item.name);
        } else {
            ChildNormalViewHolder normalHolder = (ChildNormalViewHolder) holder;
            normalHolder.normalImage.setImageURI(CoverUtils.withSize300x300(item.cover));
            normalHolder.normalImage.setContentDescription(item.name);
            // titleView can be null in this holder. In that case the name reaches the user only
            // through the image's content description.
            if (normalHolder.titleView != null) {
                normalHolder.titleView.setText(item.name);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: any positive publishType wins, even for a video. Example:
                // publishType 3 calls jumpByType. With publishType 0 and resourceType 2, openVideo
                // is called with false. Any other resource with publishType 0 or less opens its
                // detail page.
                if (item.publishType > 0) {
                    JumpManager.jumpByType(v.getContext(), item.publishType, item.publishValue, item.name);
                } else if (item.resourceType == 2) {
                    JumpManager.openVideo(v.getContext(), item.id, false);
                } else {
                    JumpManager.openResourceDetail(v.getContext(), item.id);
                }
            }
        });
    }
}

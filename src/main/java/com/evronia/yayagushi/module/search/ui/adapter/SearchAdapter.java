package com.evronia.yayagushi.module.search.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.model.search.SearchAnthorInfo;
import com.evronia.yayagushi.model.search.SearchInfo;
import com.evronia.yayagushi.module.filter.ui.viewholder.FilterResourceViewHolder;
import com.evronia.yayagushi.module.search.ui.viewholder.SearchHeaderViewHolder;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.LabelUtils;

import java.util.List;

/**
 * Shows a header row, selected by viewType 1, followed by resource rows whose layout depends on
 * resourceType.
 */
public class SearchAdapter extends BaseRecyclerAdapter<SearchAnthorInfo> {

    private final int viewTypeHeader = 1;
    private final int viewTypeAudio = 2;
    private final int viewTypePicture = 3;
    private final int viewTypeVideo= 4;

    /**
     * A non-header item with no resource item, or an unknown resourceType, maps to -1.
     */
    @Override
    public int getItemViewType(int position) {
        SearchAnthorInfo info = dataList.get(position);
        if (info.viewType == 1)
            return viewTypeHeader;
        else {
            if (info.searchResourceItem != null && info.searchResourceItem.resourceType == 0)//音频
                return viewTypeAudio;
            else if (info.searchResourceItem != null && info.searchResourceItem.resourceType == 1)//图文
                return viewTypePicture;
            else if (info.searchResourceItem != null && info.searchResourceItem.resourceType == 2)//视频
                return viewTypeVideo;
            else
                return -1;
        }
    }

    /**
     * Returns an empty placeholder holder for any view type not listed, including -1.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case viewTypeHeader:
                holder = SearchHeaderViewHolder.create(parent);
                break;
            case viewTypeAudio:
                holder = FilterResourceViewHolder.create(parent, R.layout.search_audio_item);
                break;
            case viewTypePicture:
                holder = FilterResourceViewHolder.create(parent, R.layout.search_picture_item);
                break;
            case viewTypeVideo:
                holder = FilterResourceViewHolder.create(parent, R.layout.search_video_item);
                break;
            default:
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case viewTypeHeader:
                bindHeaderViewHolder(holder, position);
                break;
            case viewTypeAudio:
            case viewTypePicture:
            case viewTypeVideo:
                bindResourceViewHolder(holder, position);
                break;
        }
    }

    /**
     * Shows at most two anchors. The more button appears only when there are more than two.
     */
    private void bindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SearchHeaderViewHolder headerHolder = (SearchHeaderViewHolder) holder;
        List<AnchorInfo.AnthorInfoItem> anchorList = dataList.get(position).anthorInfoItems;
        if (anchorList != null) {
            if (anchorList.size() > 2) {
                headerHolder.moreView.setVisibility(View.VISIBLE);
                // subList is a view backed by the item's list, not a copy.
                anchorList = anchorList.subList(0, 2);
            } else {
                headerHolder.moreView.setVisibility(View.GONE);
            }
        }
        // The divider stays invisible when the header is the only row.
        headerHolder.dividerView.setVisibility(getItemCount() <= 1 ? View.INVISIBLE : View.VISIBLE);
        // A new layout manager and adapter are set on every bind, so a recycled holder never shows
        // anchors from a previous item.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.itemView.getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        headerHolder.recyclerView.setLayoutManager(linearLayoutManager);
        SearchAnthorAdapter adapter = new SearchAnthorAdapter();
        adapter.setData(anchorList);
        headerHolder.recyclerView.setAdapter(adapter);
        // The listener keeps the holder and the position from this bind and reads the keyword from
        // that position when clicked.
        headerHolder.moreView.setOnClickListener(new SearchAdapter$1(this, holder, position));
    }

    /**
     * Every resource row shares one click listener, so the id and type have to travel on the view
     * as tags.
     */
    private void bindResourceViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterResourceViewHolder resourceHolder = (FilterResourceViewHolder) holder;
        SearchInfo.SearchResourceItem resourceItem = dataList.get(position).searchResourceItem;
        resourceHolder.nameView.setText(resourceItem.name);
        FrescoUtils.loadImage(resourceHolder.imageView, CoverUtils.withSize300x300(resourceItem.cover));

        // Some item layouts lack these label views, hence the null checks.
        if (resourceHolder.payTypeIcon != null)
            LabelUtils.setPayTypeLabel(resourceItem.tags, resourceHolder.payTypeIcon);
        if (resourceHolder.dynamicView != null)
            LabelUtils.setDynamicLabel(resourceItem.tags, resourceHolder.dynamicView);

        // SearchAdapter$2$1 reads these tags back: entity_id as a Long and resource_type as an
        // Integer.
        resourceHolder.itemView.setTag(R.id.entity_id, resourceItem.id);
        resourceHolder.itemView.setTag(R.id.resource_type, resourceItem.resourceType);
        resourceHolder.itemView.setOnClickListener(itemClickListener);
    }

    /**
     * A single instance for all rows. It holds no position.
     */
    private View.OnClickListener itemClickListener = new SearchAdapter$2(this);

}

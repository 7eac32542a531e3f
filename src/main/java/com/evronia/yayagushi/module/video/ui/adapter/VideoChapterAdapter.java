/*
 * Binds chapter items to RecyclerView rows that show a cover, a name and at most one badge, and
 * marks the row at selectedPosition as selected. Each bind attaches a new ChapterClickListener
 * carrying the adapter, the position and the item. That listener reads listener and
 * selectedPosition directly, which is why both fields are package-private. setSelectedPosition
 * redraws every row so that only the new row shows as selected.
 */
package com.evronia.yayagushi.module.video.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.module.video.ui.viewholder.VideoChapterViewHolder;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.Utils;

public class VideoChapterAdapter extends BaseRecyclerAdapter<ChapterItem> {

    OnItemClickListener listener;


    /**
     * Index of the highlighted row; it starts at the first item (0) and is changed through
     * setSelectedPosition.
     */
    int selectedPosition = 0;

    public VideoChapterAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VideoChapterViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        VideoChapterViewHolder viewHolder = (VideoChapterViewHolder) holder;
        final ChapterItem item = dataList.get(position);
        viewHolder.image.setImageURI(Utils.parseUriOrEmpty(item.cover));
        viewHolder.chapterName.setText(item.name);
        // The badge checks run in order and the first match wins: hasFlagSixteen, then
        // hasEitherFlag, then a pay chapter. An item that passes two checks shows only the earlier
        // badge.
        if (ResStrategyHelper.hasFlagSixteen(item.strategy)) {
            viewHolder.resType.setBackgroundResource(R.drawable.video_resource_limit_free_type);
            viewHolder.resType.setText(holder.itemView.getContext().getString(R.string.video_limit_free));
            viewHolder.resType.setVisibility(View.VISIBLE);
        } else if (ResStrategyHelper.hasEitherFlag(item.strategy)) {
            viewHolder.resType.setBackgroundResource(R.drawable.video_resource_vip_type);
            viewHolder.resType.setText(holder.itemView.getContext().getString(R.string.video_vip_english));
            viewHolder.resType.setVisibility(View.VISIBLE);
        } else if (item.isPayChapter()) {
            viewHolder.resType.setBackgroundResource(R.drawable.video_resource_buy_type);
            viewHolder.resType.setText(holder.itemView.getContext().getString(R.string.video_buy));
            viewHolder.resType.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so rows without a badge lay out
            // like rows with one.
            viewHolder.resType.setVisibility(View.INVISIBLE);
        }

        viewHolder.itemView.setSelected(selectedPosition == position);
        // A new listener on every bind captures this row's current position and item, so a
        // recycled view never reports the chapter it showed before.
        viewHolder.itemView.setOnClickListener(new ChapterClickListener(this, position, item));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is needed because both the previously selected row and the new one must
        // rebind to update setSelected.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(ChapterItem item, int postion);
    }
}

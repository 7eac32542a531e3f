package com.evronia.yayagushi.module.usercenter.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.VipPriceViewHolder;

/**
 * The VIP price options; one of them is selected, and a tap hands the option and its position to
 * the listener.
 */
public class VipPriceAdapter extends BaseRecyclerAdapter<VipSuitsInfo.SuitItemInfo> {

    public interface OnItemClickListener {
        void onItemClick(VipSuitsInfo.SuitItemInfo item, int position);
    }

    private final OnItemClickListener listener;
    private int selectedPosition;
    private boolean hasActivity;

    public VipPriceAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * With an activity suit in the list, the tags show the activities' rule texts instead of the
     * recommendation.
     */
    public void setHasActivity(boolean hasActivity) {
        this.hasActivity = hasActivity;
    }

    /**
     * The selected option, or null when the list has none at that position.
     */
    public VipSuitsInfo.SuitItemInfo getSelectedItem() {
        return selectedPosition >= 0 && selectedPosition < dataList.size() ? dataList.get(selectedPosition) : null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VipPriceViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final VipSuitsInfo.SuitItemInfo item = dataList.get(position);
        VipPriceViewHolder viewHolder = (VipPriceViewHolder) holder;
        boolean selected = position == selectedPosition;
        viewHolder.content.setVipPriceInfo(item, selected);
        viewHolder.discountTag.setVipTabInfo(item, hasActivity);
        viewHolder.container.setSelected(selected);
        viewHolder.link.setVisibility(item.isAutoPayVip() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        });
    }
}

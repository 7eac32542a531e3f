/*
 * Lists the strings of the vip_profit_texts array, one row each with the same icon. The array is
 * loaded when the adapter is attached to a RecyclerView; until then the list has no rows.
 */
package com.evronia.yayagushi.module.usercenter.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.VipProfitViewHolder;

/**
 * The VIP benefits, each an icon and its name from the vip_profit_texts array.
 */
public class VipProfitAdapter extends RecyclerView.Adapter<VipProfitViewHolder> {

    private String[] texts;

    @NonNull
    @Override
    public VipProfitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VipProfitViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull VipProfitViewHolder holder, int position) {
        holder.icon.setImageResource(R.drawable.icon_vip_profit);
        // position is always below texts.length because getItemCount reports that length.
        holder.text.setText(texts[position]);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        texts = recyclerView.getResources().getStringArray(R.array.vip_profit_texts);
        // Before this load getItemCount was 0, so the list must be told to redraw with the array's
        // length.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return texts == null ? 0 : texts.length;
    }
}

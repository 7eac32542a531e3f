/*
 * Keeps one selected index and draws each name with the selected state only at that index. A tap
 * does not change the selection itself. It reports the holder's current adapter position to the
 * listener, and the listener calls setSelectedPosition to move the selection, which redraws every
 * row.
 */
package com.evronia.yayagushi.module.rank.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.module.rank.ui.viewholder.IndicatorViewHolder;

/**
 * The names of a tab strip (rankings, label categories, courses); one is selected. A tap tells the
 * listener, which decides whether to select it (setSelectedPosition).
 */
public class IndicatorAdapter extends BaseRecyclerAdapter<String> {

    public interface OnIndicatorListener {
        void onClickIndicator(int position);
    }

    private int selectedPosition;
    private final OnIndicatorListener listener;

    public IndicatorAdapter(int selectedPosition, OnIndicatorListener listener) {
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rebinds all rows because both the old and the new selected row change. The index is not
     * range-checked, so a value outside the list leaves no row selected.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return IndicatorViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        IndicatorViewHolder indicatorHolder = (IndicatorViewHolder) holder;
        indicatorHolder.indicatorView.setText(getDataList().get(position));
        indicatorHolder.indicatorView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so it stays
                // correct after items shift. NO_POSITION, returned while the holder's position is
                // not known, is ignored.
                int clicked = holder.getAdapterPosition();
                if (clicked != RecyclerView.NO_POSITION && listener != null) {
                    listener.onClickIndicator(clicked);
                }
            }
        });
    }
}

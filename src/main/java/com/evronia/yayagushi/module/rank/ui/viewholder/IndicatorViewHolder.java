/*
 * Row holder for the indicator_item layout. create inflates the row against the parent without
 * attaching it, and the constructor caches the tv_indicator text view so an adapter can bind it
 * directly.
 */
package com.evronia.yayagushi.module.rank.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class IndicatorViewHolder extends RecyclerView.ViewHolder {
    public FontTextView indicatorView;
    public static RecyclerView.ViewHolder create(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.indicator_item, parent, false);
        return new IndicatorViewHolder(view);
    }
    public IndicatorViewHolder(View itemView) {
        super(itemView);
        this.indicatorView = itemView.findViewById(R.id.tv_indicator);
    }
}

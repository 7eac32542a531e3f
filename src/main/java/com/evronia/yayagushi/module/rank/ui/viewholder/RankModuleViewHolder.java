/*
 * Row holder that wraps rank_module_layout. create inflates it unattached under the parent, and
 * the constructor keeps the RankModuleLayout found at view_rank_module so the adapter can bind it
 * without another lookup.
 */
package com.evronia.yayagushi.module.rank.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RankModuleLayout;

public class RankModuleViewHolder extends RecyclerView.ViewHolder {
    public RankModuleLayout moduleLayout;
    public static RecyclerView.ViewHolder create(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_module_layout, parent, false);
        return new RankModuleViewHolder(view);
    }
    public RankModuleViewHolder(View itemView) {
        super(itemView);
        this.moduleLayout = (RankModuleLayout) itemView.findViewById(R.id.view_rank_module);
    }
}

/*
 * Wraps one row that contains a HomeRecommendModuleView and exposes that view as a public field,
 * so binding code can pass it module data. The static factory inflates the row against the parent
 * without attaching it and returns the holder.
 */
package com.evronia.yayagushi.module.home.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.HomeRecommendModuleView;

public class HomeRecommendViewHolder extends RecyclerView.ViewHolder{

    public HomeRecommendModuleView moduleView;

    public HomeRecommendViewHolder(@NonNull View itemView) {
        super(itemView);
        // findViewById returns null for an absent id, and the cast throws if the found view is
        // some other type.
        moduleView = (HomeRecommendModuleView) itemView.findViewById(R.id.view_module_recommend);
    }

    /**
     * Because the result is typed as the base ViewHolder, moduleView is reachable only after a
     * cast to HomeRecommendViewHolder.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_recommend_module, parent, false);
        return new HomeRecommendViewHolder(root);
    }
}

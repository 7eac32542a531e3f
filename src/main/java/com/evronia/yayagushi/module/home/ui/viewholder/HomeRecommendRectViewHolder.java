/*
 * Holds a single RoundDraweeView for a rectangular image item, found once when the holder is
 * built. The factory inflates the rect item layout without attaching it to parent and returns the
 * wrapped holder.
 */
package com.evronia.yayagushi.module.home.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;

public class HomeRecommendRectViewHolder extends RecyclerView.ViewHolder{

    public RoundDraweeView rectImage;

    public HomeRecommendRectViewHolder(@NonNull View itemView) {
        super(itemView);
        // A layout without this id leaves rectImage null, and a view of another type makes the
        // cast throw.
        rectImage = (RoundDraweeView)itemView.findViewById(R.id.iv_rect_image);
    }

    /**
     * To reach rectImage, callers cast the returned base ViewHolder back to
     * HomeRecommendRectViewHolder. The parent is given only for its layout params.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommend_module_rect, parent, false);
        return new HomeRecommendRectViewHolder(root);
    }
}

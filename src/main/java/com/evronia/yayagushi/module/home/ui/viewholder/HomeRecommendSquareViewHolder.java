/*
 * Holds a single RoundDraweeView for a square image item, looked up once in the constructor so
 * binding does not search the view tree again. The factory inflates the square item layout
 * detached from parent and wraps it.
 */
package com.evronia.yayagushi.module.home.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;

public class HomeRecommendSquareViewHolder extends RecyclerView.ViewHolder{

    public RoundDraweeView squareImage;

    public HomeRecommendSquareViewHolder(@NonNull View itemView) {
        super(itemView);
        // This field is null if the inflated layout has no view with this id.
        squareImage = (RoundDraweeView)itemView.findViewById(R.id.iv_square_image);
    }

    /**
     * Structured like HomeRecommendRectViewHolder, this differs only in its layout and view id.
     * Passing false leaves attachment to RecyclerView.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_recommend_module_square, parent, false);
        return new HomeRecommendSquareViewHolder(root);
    }
}

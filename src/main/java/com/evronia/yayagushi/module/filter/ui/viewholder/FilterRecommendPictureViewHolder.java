/*
 * Wraps an item whose root view is itself the picture, so no child lookup is needed; create
 * inflates filter_recommend_picture_item without attaching it.
 */
package com.evronia.yayagushi.module.filter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;

public class FilterRecommendPictureViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView pictureView;

    public FilterRecommendPictureViewHolder(@NonNull View itemView) {
        super(itemView);

        // The layout root must be a SimpleDraweeView, or this cast throws.
        pictureView = (SimpleDraweeView) itemView;
    }

    public static FilterRecommendPictureViewHolder create(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_recommend_picture_item, parent, false);
        return new FilterRecommendPictureViewHolder(view);
    }

}

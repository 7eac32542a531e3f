/*
 * Holds the single rectangular image of one recommend module cell, inflated from
 * layout_label_recommend_module_rect.
 */
package com.evronia.yayagushi.module.label.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;

public class LabelRecommendRectViewHolder extends RecyclerView.ViewHolder {
  public RoundDraweeView rectImage;

  public LabelRecommendRectViewHolder(@NonNull View itemView) {
    // Null if the layout lacks iv_rect_image.
    super(itemView);
    rectImage = itemView.findViewById(R.id.iv_rect_image);
  }

  public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    // attachToRoot is false because RecyclerView attaches the returned item view itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_label_recommend_module_rect, parent, false);
    return new LabelRecommendRectViewHolder(view);
  }
}

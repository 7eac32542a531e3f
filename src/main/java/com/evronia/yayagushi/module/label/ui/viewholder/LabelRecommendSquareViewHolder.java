/*
 * Holds the single square image of one recommend module cell, inflated from
 * layout_label_recommend_module_square.
 */
package com.evronia.yayagushi.module.label.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;

public class LabelRecommendSquareViewHolder extends RecyclerView.ViewHolder {
  public RoundDraweeView squareImage;

  public LabelRecommendSquareViewHolder(@NonNull View itemView) {
    // Null if the layout lacks iv_square_image.
    super(itemView);
    squareImage = itemView.findViewById(R.id.iv_square_image);
  }

  public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    // attachToRoot is false because RecyclerView attaches the returned item view itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_label_recommend_module_square, parent, false);
    return new LabelRecommendSquareViewHolder(view);
  }
}

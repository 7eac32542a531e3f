/*
 * Holds one banner item's image and title, inflated from layout_module_banner_item by
 * createViewHolder.
 */
package com.evronia.yayagushi.module.label.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

public class BannerViewHolder extends RecyclerView.ViewHolder {
  public RoundDraweeView bannerImage;
  public FontTextView titleView;

  public BannerViewHolder(@NonNull View itemView) {
    // findViewById infers the field type, so a view of another type at that id fails with
    // ClassCastException on assignment.
    super(itemView);
    bannerImage = itemView.findViewById(R.id.iv_banner);
    titleView = itemView.findViewById(R.id.tv_banner_title);
  }

  public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    // attachToRoot is false because RecyclerView attaches the returned item view itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_module_banner_item, parent, false);
    return new BannerViewHolder(view);
  }
}

/*
 * Wraps one UnBannerItemView from layout_module_unbanner_item as a single list row.
 */
package com.evronia.yayagushi.module.label.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.UnBannerItemView;

public class UnBannerViewHolder extends RecyclerView.ViewHolder {
  public UnBannerItemView unBannerView;

  public UnBannerViewHolder(@NonNull View itemView) {
    // Null if the layout lacks view_unbanner.
    super(itemView);
    unBannerView = itemView.findViewById(R.id.view_unbanner);
  }

  public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    // attachToRoot is false because RecyclerView attaches the returned item view itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_module_unbanner_item, parent, false);
    return new UnBannerViewHolder(view);
  }
}

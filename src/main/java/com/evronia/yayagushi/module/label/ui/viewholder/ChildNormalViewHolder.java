/*
 * Holds one normal child item's image, resource-type icon and title, inflated from
 * layout_module_normal_item by createViewHolder.
 */
package com.evronia.yayagushi.module.label.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

public class ChildNormalViewHolder extends RecyclerView.ViewHolder {
  public RoundDraweeView normalImage;
  public ImageView resTypeIcon;
  public FontTextView titleView;

  public ChildNormalViewHolder(@NonNull View itemView) {
    // A field is null if the layout lacks its id; a view of another type fails on assignment.
    super(itemView);
    normalImage = itemView.findViewById(R.id.iv_normal);
    resTypeIcon = itemView.findViewById(R.id.iv_restype);
    titleView = itemView.findViewById(R.id.tv_normal_title);
  }

  public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    // attachToRoot is false because RecyclerView attaches the returned item view itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_module_normal_item, parent, false);
    return new ChildNormalViewHolder(view);
  }
}

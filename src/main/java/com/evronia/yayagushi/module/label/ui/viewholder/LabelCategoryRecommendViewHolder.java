/*
 * Holds one recommend module row with the same title, point, icon and ad views as the normal
 * module holder, but with a LabelRecommendModuleChildView in place of the module view and no more
 * link.
 */
package com.evronia.yayagushi.module.label.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.LabelAttachAdView;
import com.evronia.yayagushi.view.LabelRecommendModuleChildView;
import com.evronia.yayagushi.view.font.FontTextView;

public class LabelCategoryRecommendViewHolder extends RecyclerView.ViewHolder {
  public LabelRecommendModuleChildView recommendModuleView;
  public FontTextView moduleNameView;
  public View titleBgView;
  public View pointView;
  public View pointBottomView;
  public ImageView yayaIcon;
  public LabelAttachAdView attachAdView;
  /**
   * Group from ConstraintLayout; changing its visibility applies to every view it references at
   * once.
   */
  public Group attachAdGroup;

  public LabelCategoryRecommendViewHolder(@NonNull View itemView) {
    // Every lookup is null if layout_recommend_module_item lacks that id, and a view of another
    // type fails on assignment.
    super(itemView);
    recommendModuleView = itemView.findViewById(R.id.view_label_recommend);
    moduleNameView = itemView.findViewById(R.id.tv_module_name);
    titleBgView = itemView.findViewById(R.id.view_module_title_bg);
    pointView = itemView.findViewById(R.id.view_point);
    pointBottomView = itemView.findViewById(R.id.view_point_bottom);
    yayaIcon = itemView.findViewById(R.id.iv_module_yaya);
    attachAdView = itemView.findViewById(R.id.view_attach_ad);
    attachAdGroup = itemView.findViewById(R.id.group_attach_ad);
  }

  public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    // attachToRoot is false because RecyclerView attaches the returned item view itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommend_module_item, parent, false);
    return new LabelCategoryRecommendViewHolder(view);
  }
}

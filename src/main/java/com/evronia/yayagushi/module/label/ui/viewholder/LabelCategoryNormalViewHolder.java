/*
 * Holds one normal module row: the module view itself, its name, a more link, title background,
 * point markers, an icon and an attached ad view. Binding code reaches all of them through the
 * public fields.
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
import com.evronia.yayagushi.view.LabelNormalModuleView;
import com.evronia.yayagushi.view.font.FontTextView;

public class LabelCategoryNormalViewHolder extends RecyclerView.ViewHolder {
  public LabelNormalModuleView normalModuleView;
  public FontTextView moduleNameView;
  public View moreView;
  public View titleBgView;
  public View pointView;
  public View pointBottomView;
  public ImageView yayaIcon;
  public LabelAttachAdView attachAdView;
  /**
   * A ConstraintLayout Group: setting its visibility shows or hides all the views it references
   * together, such as the ad and its surrounding views.
   */
  public Group attachAdGroup;

  public LabelCategoryNormalViewHolder(@NonNull View itemView) {
    // Every lookup is null if layout_normal_module_item lacks that id, and a view of another type
    // fails on assignment.
    super(itemView);
    normalModuleView = itemView.findViewById(R.id.view_normal_module);
    moduleNameView = itemView.findViewById(R.id.tv_module_name);
    moreView = itemView.findViewById(R.id.view_more);
    titleBgView = itemView.findViewById(R.id.view_module_title_bg);
    pointView = itemView.findViewById(R.id.view_point);
    pointBottomView = itemView.findViewById(R.id.view_point_bottom);
    yayaIcon = itemView.findViewById(R.id.iv_module_yaya);
    attachAdView = itemView.findViewById(R.id.view_attach_ad);
    attachAdGroup = itemView.findViewById(R.id.group_attach_ad);
  }

  public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    // attachToRoot is false because RecyclerView attaches the returned item view itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_normal_module_item, parent, false);
    return new LabelCategoryNormalViewHolder(view);
  }
}

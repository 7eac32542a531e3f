/*
 * Caches an icon image and a tab name for one item, found once in the constructor so that binding
 * code can set them directly. The static factory inflates the item layout with the parent's
 * params, leaves it unattached, and returns the holder.
 */
package com.evronia.yayagushi.module.home.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * It has the same fields and view ids as HomeTopSecondViewHolder and HomeBottomSecondViewHolder,
 * and only the inflated layout differs.
 */
public class HomeTopMainViewHolder extends RecyclerView.ViewHolder{

    public RoundDraweeView iconImage;
    public FontTextView tabName;

    public HomeTopMainViewHolder(@NonNull View itemView) {
        super(itemView);
        // Either field is null if its id is missing from the layout.
        iconImage = (RoundDraweeView)itemView.findViewById(R.id.iv_icon);
        tabName = (FontTextView)itemView.findViewById(R.id.tv_tab_name);
    }

    /**
     * Callers cast the returned base ViewHolder to HomeTopMainViewHolder before using its fields.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_top_item, parent, false);
        return new HomeTopMainViewHolder(root);
    }
}

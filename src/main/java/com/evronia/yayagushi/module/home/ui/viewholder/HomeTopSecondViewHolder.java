/*
 * Caches an icon image and a tab name for one item, so binding does not repeat view lookups. The
 * static factory inflates the item layout against the parent, without attaching it, and wraps it
 * in a new holder.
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

public class HomeTopSecondViewHolder extends RecyclerView.ViewHolder {
    public RoundDraweeView iconImage;
    public FontTextView tabName;

    public HomeTopSecondViewHolder(@NonNull View itemView) {
        super(itemView);
        // If the inflated layout lacks these ids, findViewById returns null and the fields stay
        // null.
        iconImage = (RoundDraweeView)itemView.findViewById(R.id.iv_icon);
        tabName = (FontTextView)itemView.findViewById(R.id.tv_tab_name);
    }

    /**
     * It uses the same view ids as HomeTopMainViewHolder but inflates a different layout. The
     * returned base type has to be cast back to reach the fields.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_second_top_item, parent, false);
        return new HomeTopSecondViewHolder(root);
    }
}

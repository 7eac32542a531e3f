/*
 * Caches an icon image and a tab label for one list item, looking them up once when the holder is
 * built so that binding code can set them directly. The static factory inflates the row layout and
 * wraps it.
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
 * Both fields are set only in the constructor and are public, so binding code writes to them
 * directly.
 */
public class HomeBottomSecondViewHolder extends RecyclerView.ViewHolder {
    public RoundDraweeView iconImage;
    public FontTextView tabName;

    public HomeBottomSecondViewHolder(@NonNull View itemView) {
        super(itemView);
        // If the layout lacks either id, findViewById returns null and the field stays null; a
        // view of the wrong type makes the cast throw ClassCastException.
        iconImage = (RoundDraweeView) itemView.findViewById(R.id.iv_icon);
        tabName = (FontTextView) itemView.findViewById(R.id.tv_tab_name);
    }

    /**
     * Returns the base ViewHolder type, so a caller that needs the fields must cast the result
     * back to HomeBottomSecondViewHolder.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Passing false to inflate lets parent supply the layout params without attaching the row,
        // which leaves attachment to RecyclerView.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bottom_second_item, parent, false);
        return new HomeBottomSecondViewHolder(root);
    }
}

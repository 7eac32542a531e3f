/*
 * Holds the tab item's icon and name views, looked up once when the holder is built so binding
 * code can set them directly.
 */
package com.evronia.yayagushi.module.home.ui.viewholder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class HomeTabViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public FontTextView nameView;

    public HomeTabViewHolder(@NonNull View itemView) {
        super(itemView);

        nameView = itemView.findViewById(R.id.tv_name);
        imageView = itemView.findViewById(R.id.iv_image);
    }

    public static RecyclerView.ViewHolder create(ViewGroup parent) {
        // Inflating against parent with attachToRoot false lets the root take the parent's layout
        // params, while RecyclerView does the attaching itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_tab_item, parent, false);

        return new HomeTabViewHolder(itemView);
    }

}

/*
 * Wraps one tag item of the detail description board: create inflates detail_desc_board_tag_item
 * without attaching it, and the constructor exposes its text view as tagView for an adapter to
 * fill.
 */
package com.evronia.yayagushi.module.detail.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class DetailDescTagViewHolder extends RecyclerView.ViewHolder {

    public FontTextView tagView;

    public DetailDescTagViewHolder(View itemView) {
        super(itemView);

        tagView = itemView.findViewById(R.id.tv_tag);
    }

    public static DetailDescTagViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_desc_board_tag_item, parent, false);
        return new DetailDescTagViewHolder(view);
    }

}

/*
 * Inflates search_anchor_more_item and keeps its avatar, name, description and role views as
 * public fields. It uses the same view ids as SearchViewHolder and differs only in layout, so both
 * holders expose the same four fields.
 */
package com.evronia.yayagushi.module.search.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One of several anchors found: a small avatar, name, role and description.
 */
public class SearchMoreViewHolder extends RecyclerView.ViewHolder {

    /**
     * SimpleDraweeView loads its image from a URI through Fresco, so binding code sets a URI
     * rather than a bitmap.
     */
    public SimpleDraweeView avatar;
    public FontTextView nameText;
    public FontTextView descriptionText;
    public FontTextView roleText;

    public SearchMoreViewHolder(@NonNull View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.sdv_avatar);
        nameText = itemView.findViewById(R.id.ftv_name);
        descriptionText = itemView.findViewById(R.id.ftv_description);
        roleText = itemView.findViewById(R.id.ftv_role);
    }

    public static SearchMoreViewHolder create(ViewGroup parent) {
        // Not attached to parent; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_anchor_more_item, parent, false);
        return new SearchMoreViewHolder(view);
    }
}

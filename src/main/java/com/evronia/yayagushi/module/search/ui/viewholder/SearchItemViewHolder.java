/*
 * Inflates search_history_item and keeps the term's text view and its delete view as public
 * fields, so the binding code can set the name and attach the delete handler.
 */
package com.evronia.yayagushi.module.search.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * One saved search term with its delete button.
 */
public class SearchItemViewHolder extends RecyclerView.ViewHolder {

    public FontTextView nameText;
    public View deleteView;

    public SearchItemViewHolder(@NonNull View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.ftv_name);
        deleteView = itemView.findViewById(R.id.tv_delete);
    }

    public static SearchItemViewHolder create(ViewGroup parent) {
        // Not attached to parent here; RecyclerView adds the row when it lays it out.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_item, parent, false);
        return new SearchItemViewHolder(view);
    }
}

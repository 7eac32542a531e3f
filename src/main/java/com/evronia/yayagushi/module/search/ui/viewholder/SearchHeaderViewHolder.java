/*
 * Inflates search_header_item and keeps its anchor list, more button and divider as public fields
 * for an adapter to fill and wire up.
 */
package com.evronia.yayagushi.module.search.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;

/**
 * The anchors row at the top of the results: its anchor list, a more button and a divider.
 */
public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Found by id once per inflated row; a field is null if the layout lacks that id.
     */
    public RecyclerView recyclerView;
    public View moreView;
    public View dividerView;

    public SearchHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.rv_anchor);
        moreView = itemView.findViewById(R.id.ftv_more);
        dividerView = itemView.findViewById(R.id.view_divider);
    }

    public static SearchHeaderViewHolder create(ViewGroup parent) {
        // Inflated against parent for its layout params but not attached, because RecyclerView
        // attaches holders itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_header_item, parent, false);
        return new SearchHeaderViewHolder(view);
    }
}

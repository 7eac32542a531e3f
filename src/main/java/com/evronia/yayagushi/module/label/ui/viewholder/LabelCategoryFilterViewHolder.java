/*
 * Wraps a single LabelNormalModuleView found in layout_filter_module_item, so a whole filter
 * module fills one list row.
 */
package com.evronia.yayagushi.module.label.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.LabelNormalModuleView;

public class LabelCategoryFilterViewHolder extends RecyclerView.ViewHolder {
    public LabelNormalModuleView filterModuleView;

    public LabelCategoryFilterViewHolder(@NonNull View itemView) {
        // Null if the layout lacks view_filter_module.
        super(itemView);
        filterModuleView = itemView.findViewById(R.id.view_filter_module);
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the returned item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_filter_module_item, parent, false);
        return new LabelCategoryFilterViewHolder(view);
    }
}

/*
 * Holds the ClassifyFilterView found under layout_group; create inflates filter_classify_list_item
 * against the parent without attaching it, then wraps it.
 */
package com.evronia.yayagushi.module.filter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.ClassifyFilterView;

public class FilterClassifyViewHolder extends RecyclerView.ViewHolder {
    public ClassifyFilterView classifyFilterView;

    public FilterClassifyViewHolder(View itemView) {
        super(itemView);

        // Throws ClassCastException if that id is some other view type.
        classifyFilterView =(ClassifyFilterView) itemView.findViewById(R.id.layout_group);
    }

    public static FilterClassifyViewHolder create(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_classify_list_item, parent, false);
        return new FilterClassifyViewHolder(view);
    }
}

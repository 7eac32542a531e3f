/*
 * Caches the views of a recommended category item: a cover container, the category name, two
 * resource-name labels and three cover images. create inflates filter_recommend_classify_item
 * against the parent without attaching it. Binding code reaches every subview through these public
 * fields.
 */
package com.evronia.yayagushi.module.filter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

public class FilterRecommendClassifyViewHolder extends RecyclerView.ViewHolder {
    public View coverLayout;
    public FontTextView classifyNameView;
    /**
     * Fixed sizes: two names and three covers; their indexes follow the numeric suffixes of the
     * layout ids, so binding code must stay within 0..1 and 0..2.
     */
    public FontTextView[] resourceNameViews = new FontTextView[2];
    public RoundDraweeView[] coverViews = new RoundDraweeView[3];

    public FilterRecommendClassifyViewHolder(@NonNull View itemView) {
        super(itemView);

        coverLayout = itemView.findViewById(R.id.cl_cover_layout);
        classifyNameView = itemView.findViewById(R.id.ftv_classify_name);
        resourceNameViews[0] = itemView.findViewById(R.id.ftv_resource_name0);
        resourceNameViews[1] = itemView.findViewById(R.id.ftv_resource_name1);
        coverViews[0] = itemView.findViewById(R.id.rdv_cover_0);
        coverViews[1] = itemView.findViewById(R.id.rdv_cover_1);
        coverViews[2] = itemView.findViewById(R.id.rdv_cover_2);
    }

    public static FilterRecommendClassifyViewHolder create(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_recommend_classify_item, parent, false);
        return new FilterRecommendClassifyViewHolder(view);
    }
}

/*
 * Binds the rows of the newer label page. It reuses AllLabelCategoryAdapter's static binders for
 * normal and recommend modules, so both pages fill those modules alike. The filter row only passes
 * its entity list to the filter module view, with no title and no attached block. Type numbers
 * here differ from AllLabelCategoryAdapter's: 1 means a recommend module here but a picture book
 * there, so one viewType value means different rows in the two adapters.
 */
package com.evronia.yayagushi.module.label.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.label.ui.viewholder.LabelCategoryFilterViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.LabelCategoryNormalViewHolder;
import com.evronia.yayagushi.module.label.ui.viewholder.LabelCategoryRecommendViewHolder;

/**
 * The rows that NewLabelCategoryPresenter makes: view type 0 a normal module, 1 a recommend
 * module, 2 the module of filtered resources appended after them.
 */
public class NewAllLabelCategoryAdapter extends BaseRecyclerAdapter<HomeItemInfo.RecommendListInfo> {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_RECOMMEND = 1;
    private static final int TYPE_FILTER = 2;

    @Override
    public int getItemViewType(int position) {
        int viewType = getDataList().get(position).viewType;
        // Example: viewType 1 or 2 is kept, while 0, 5 or 6 becomes 0 and is shown as a normal
        // module.
        return viewType == TYPE_RECOMMEND || viewType == TYPE_FILTER ? viewType : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_RECOMMEND:
                return LabelCategoryRecommendViewHolder.createViewHolder(parent);
            case TYPE_FILTER:
                return LabelCategoryFilterViewHolder.createViewHolder(parent);
            default:
                return LabelCategoryNormalViewHolder.createViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeItemInfo.RecommendListInfo info = getDataList().get(position);
        // The final else casts to the normal holder. That holds because onCreateViewHolder only
        // builds these three holder classes.
        if (holder instanceof LabelCategoryRecommendViewHolder) {
            AllLabelCategoryAdapter.bindRecommendModule((LabelCategoryRecommendViewHolder) holder, info);
        } else if (holder instanceof LabelCategoryFilterViewHolder) {
            ((LabelCategoryFilterViewHolder) holder).filterModuleView.setModuleData(info.recommendEntityList);
        } else {
            AllLabelCategoryAdapter.bindNormalModule((LabelCategoryNormalViewHolder) holder, info);
        }
    }
}

/*
 * Binds every row to a ClassifyFilterView. Each row gets its position, the selected index for that
 * row and the options to show. Positions map to data in the same way the base class counts them:
 * row 0 is the type list, row 1 is the labels when there are any, and the rest are filter lists. A
 * tag click is passed to the shared listener as (rowIndex, index). All rows are then rebound from
 * the data as it stands after the listener has run.
 */
package com.evronia.yayagushi.module.filter.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.model.filter.FilterLabelData;
import com.evronia.yayagushi.module.filter.ui.viewholder.FilterClassifyViewHolder;
import com.evronia.yayagushi.view.ClassifyFilterView;

public class FilterClassifyAdapter extends BaseFilterLabelAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return FilterClassifyViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        FilterClassifyViewHolder classifyViewHolder = (FilterClassifyViewHolder) holder;
        FilterLabelData.TypeListBean typeListBean = filterLabelData.typeList.get(filterLabelData.selectIndex);
        if (position == 0) {
            classifyViewHolder.classifyFilterView.setData(position, filterLabelData.selectIndex, filterLabelData.typeList);
        } else if (typeListBean.labelList != null && typeListBean.labelList.size() > 0) {
            // With labels present, filter lists start at row 2, so row 3 reads filterList index 1.
            if (position == 1) {
                classifyViewHolder.classifyFilterView.setData(position, typeListBean.selectIndex, typeListBean.labelList);
            } else {
                FilterLabelData.TypeListBean.FilterListBean filterListBean = typeListBean.filterList.get(position - 2);
                classifyViewHolder.classifyFilterView.setData(position, filterListBean.selectIndex, filterListBean.filterItems);
            }
        } else {
            // Without labels, filter lists start at row 1, so row 3 reads filterList index 2.
            FilterLabelData.TypeListBean.FilterListBean filterListBean = typeListBean.filterList.get(position - 1);
            classifyViewHolder.classifyFilterView.setData(position, filterListBean.selectIndex, filterListBean.filterItems);
        }
        // A listener is set on each bind because recycled holders can move to other positions.
        classifyViewHolder.classifyFilterView.setOnTagClickListener(new ClassifyFilterView.OnTagClickListener() {
            @Override
            public void onTagClick(int rowIndex, int index) {
                if (FilterClassifyAdapter.this.clickListener != null) {
                    FilterClassifyAdapter.this.clickListener.onFilterSelected(rowIndex, index);
                    // Redrawing happens only when a listener exists, so a click with no listener
                    // changes nothing on screen.
                    FilterClassifyAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

}

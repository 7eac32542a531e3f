package com.evronia.yayagushi.module.filter.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.filter.FilterLabelData;
import com.evronia.yayagushi.module.filter.ui.viewholder.FilterRecordViewHolder;

public class FilterRecordAdapter extends BaseFilterLabelAdapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return FilterRecordViewHolder.create(parent);
    }

    /**
     * Here position is already the filterList index. The text shown is the filter's selected item.
     */
    private void bindFilterItem(FilterRecordViewHolder recordViewHolder, int position,
                                FilterLabelData.TypeListBean typeListBean) {
        FilterLabelData.TypeListBean.FilterListBean filterListBean = typeListBean.filterList.get(position);
        String text = filterListBean.filterItems.get(filterListBean.selectIndex).name;
        bindTitle(recordViewHolder, text, filterListBean.selectIndex);
    }

    /**
     * The delete icon shows only when index > 0, so selection 0 has no delete icon. INVISIBLE
     * keeps the icon's space in the row's layout.
     */
    private void bindTitle(FilterRecordViewHolder recordViewHolder, String text, int index) {
        recordViewHolder.recordNameView.setText(text);
        recordViewHolder.deleteIcon.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Rows follow the getItemCount layout: the type row, an optional label row, then the filters.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        FilterRecordViewHolder recordViewHolder = (FilterRecordViewHolder) holder;
        FilterLabelData.TypeListBean typeListBean = filterLabelData.typeList.get(filterLabelData.selectIndex);
        if (position == 0) {
            bindTitle(recordViewHolder, typeListBean.name, filterLabelData.selectIndex);
        } else if (!CollectionsUtil.isEmpty(typeListBean.labelList)) {
            if (position == 1) {
                String text = typeListBean.labelList.get(typeListBean.selectIndex).name;
                bindTitle(recordViewHolder, text, typeListBean.selectIndex);
            } else {
                bindFilterItem(recordViewHolder, position - 2, typeListBean);
            }
        } else {
            bindFilterItem(recordViewHolder, position - 1, typeListBean);
        }

        // The row position is stored on the icon so the click handler can report it with index 0.
        recordViewHolder.deleteIcon.setTag(R.id.position, position);
        recordViewHolder.deleteIcon.setOnClickListener(new FilterRecordAdapter$1(this));

        recordViewHolder.recordNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FilterRecordAdapter.this.clickListener != null) {
                    FilterRecordAdapter.this.clickListener.onTitleClick();
                }
            }
        });
    }
}

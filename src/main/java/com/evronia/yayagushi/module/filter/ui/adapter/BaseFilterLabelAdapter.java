/*
 * Supplies the shared row count, data and click listener for the filter adapters. Every row comes
 * from the currently selected entry of the type list. Row 0 is the type row. One label row follows
 * only when that entry has labels, and then there is one row per filter list. Subclasses read the
 * protected fields when they bind rows.
 */
package com.evronia.yayagushi.module.filter.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.model.filter.FilterLabelData;

public abstract class BaseFilterLabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected FilterLabelData filterLabelData;
    protected OnClickListener clickListener;

    @Override
    public int getItemCount() {
        // A missing list, or a selected index past the end of the list, gives an empty list
        // instead of an out-of-range get below.
        if (filterLabelData == null || filterLabelData.typeList == null || filterLabelData.selectIndex >= filterLabelData.typeList.size()) {
            return 0;
        }
        //type 分类的个数
        int count = 1;
        FilterLabelData.TypeListBean typeListBean = filterLabelData.typeList.get(filterLabelData.selectIndex);
        if (typeListBean != null) {
            // For example, an entry with 3 labels and 2 filter lists gives 1 + 1 + 2 = 4 rows.
            if (typeListBean.labelList != null && typeListBean.labelList.size() > 0) {
                count++;
            }
            if (typeListBean.filterList != null) {
                count += typeListBean.filterList.size();
            }
        }
        return count;
    }

    public void setFilterLabelData(FilterLabelData filterLabelData) {
        this.filterLabelData = filterLabelData;
        // The whole list is refreshed because new data can change the row count.
        notifyDataSetChanged();
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnClickListener {
        /**
         * 过滤器选中回调
         *
         * @param rowIndex 列表项的位置
         * @param index   标签位置
         */
        void onFilterSelected(int rowIndex, int index);

        void onTitleClick();
    }
}

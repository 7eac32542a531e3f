package com.evronia.yayagushi.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items; subclasses make and bind the view holders.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> dataList = new ArrayList<>();

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Replaces the items; null clears them.
     */
    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of items.
     */
    public void addDataList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = dataList.size();
        dataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * The same list and changes under the other names the screens use.
     */
    public List<T> getData() {
        return getDataList();
    }

    public void setData(List<T> list) {
        setDataList(list);
    }

    public void addData(List<T> list) {
        addDataList(list);
    }

    public void appendData(List<T> list) {
        addDataList(list);
    }

    public List<T> getItems() {
        return getDataList();
    }

    public void setItems(List<T> list) {
        setDataList(list);
    }

    public void clear() {
        clearData();
    }

    /**
     * The last item, or null when there is none.
     */
    public T getLastData() {
        return dataList.isEmpty() ? null : dataList.get(dataList.size() - 1);
    }

    public int getDataCount() {
        return dataList.size();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Removes the item at position; a position outside the list changes nothing.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}

package com.evronia.yayagushi.utils.listener;

/**
 * Told when a list row is tapped: its item and adapter position.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}

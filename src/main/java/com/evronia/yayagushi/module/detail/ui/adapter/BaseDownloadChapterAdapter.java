/*
 * Keeps the chosen chapters of the download panel in a map keyed by chapter id; subclasses read it
 * while binding and callers through getSelectedItems. A chapter can be chosen only if canDown is
 * true and it isn't downloaded. toggleItem flips one row, and toggleSelectAll either chooses every
 * selectable row or clears all.
 */
package com.evronia.yayagushi.module.detail.ui.adapter;

import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chapter list of the download panel: chapters that may be downloaded (free, bought or VIP-free)
 * and are not downloaded yet can be chosen, one by one or all at once.
 */
public abstract class BaseDownloadChapterAdapter extends BaseChapterAdapter {

    protected final int selectIconRes;
    protected final long resourceId;
    /**
     * A LinkedHashMap keeps insertion order, so chapters come back in the order they were chosen.
     */
    private final Map<Long, ResourceChapterItem> selectedItems = new LinkedHashMap<>();

    public BaseDownloadChapterAdapter(int selectIconRes, long resourceId) {
        this.selectIconRes = selectIconRes;
        this.resourceId = resourceId;
    }

    protected boolean isDownloaded(ResourceChapterItem item) {
        return Utils.isChapterDownloaded(resourceId, 0, item.chapterItem);
    }

    protected boolean isSelectable(ResourceChapterItem item) {
        return item.chapterItem.canDown() && !isDownloaded(item);
    }

    protected boolean isSelected(ResourceChapterItem item) {
        return selectedItems.containsKey(item.chapterItem.id);
    }

    public void toggleItem(ResourceChapterItem item, int position) {
        if (!isSelectable(item)) {
            return;
        }
        // remove returns the old value, so null means the chapter wasn't chosen and is now added;
        // otherwise the removal itself was the toggle.
        if (selectedItems.remove(item.chapterItem.id) == null) {
            selectedItems.put(item.chapterItem.id, item);
        }
        notifyItemChanged(position);
    }

    public void toggleSelectAll() {
        // Clearing first also drops any choice that is no longer selectable, such as a chapter
        // downloaded since it was picked.
        boolean selectAll = !isAllSelected();
        selectedItems.clear();
        if (selectAll) {
            for (ResourceChapterItem item : dataList) {
                if (isSelectable(item)) {
                    selectedItems.put(item.chapterItem.id, item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        int selectable = 0;
        for (ResourceChapterItem item : dataList) {
            if (isSelectable(item)) {
                selectable++;
            }
        }
        // With no selectable chapter this is false, and toggleSelectAll then clears the map and
        // chooses nothing. Example: 5 rows with 2 downloaded and 1 locked leave 3 selectable, so
        // all counts as selected only when the map holds 3.
        return selectable > 0 && selectedItems.size() == selectable;
    }

    /**
     * Returns the field itself, so changes made by the caller show in the adapter.
     */
    public Map<Long, ResourceChapterItem> getSelectedItems() {
        return selectedItems;
    }
}

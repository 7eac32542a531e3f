/*
 * Lists saved search entries by name, each row offering delete and search again. Delete removes
 * the entry from the database and posts SearchItemUpdateEvent; tapping the name saves a fresh
 * entry with the current time and posts SearchItemSearchEvent carrying the tapped item.
 */
package com.evronia.yayagushi.module.search.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.db.entity.SearchItem;
import com.evronia.yayagushi.db.helper.SearchItemDatabaseHelper;
import com.evronia.yayagushi.module.search.event.SearchItemSearchEvent;
import com.evronia.yayagushi.module.search.event.SearchItemUpdateEvent;
import com.evronia.yayagushi.module.search.ui.viewholder.SearchItemViewHolder;

import org.greenrobot.eventbus.EventBus;

public class SearchItemAdapter extends BaseRecyclerAdapter<SearchItem> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SearchItemViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchItemViewHolder itemHolder = ((SearchItemViewHolder) holder);
        final SearchItem item = dataList.get(position);
        itemHolder.nameText.setText(item.name);

        // Both listeners are replaced on every bind, so they act on the item now at this position.
        itemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchItemDatabaseHelper.deleteSearchItem(item);
                EventBus.getDefault().post(new SearchItemUpdateEvent());
            }
        });
        itemHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SearchItem with the same name and the current time is saved, while the
                // event still carries the original item.
                SearchItemDatabaseHelper.saveSearchItem(new SearchItem(item.name, System.currentTimeMillis()));
                EventBus.getDefault().post(new SearchItemSearchEvent(item));
            }
        });
    }

}

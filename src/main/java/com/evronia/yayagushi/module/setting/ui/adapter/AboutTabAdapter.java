/*
 * Binds AboutTabInfo items to TabHolder rows and reports taps by adapter position to the listener
 * passed to the constructor. Items are read from the base adapter's dataList, both in binding and
 * in getItem.
 */
package com.evronia.yayagushi.module.setting.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.setting.AboutTabInfo;

/**
 * Tabs of the about screen: an icon over a name, with a dot when a new version is out.
 */
public class AboutTabAdapter extends BaseRecyclerAdapter<AboutTabInfo> {

    /**
     * Receives the position of the tapped tab in dataList.
     */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * May be null, in which case taps are ignored.
     */
    private final OnTabClickListener listener;

    public AboutTabAdapter(OnTabClickListener listener) {
        this.listener = listener;
    }

    public AboutTabInfo getItem(int position) {
        // Reads the base list directly, so an out-of-range position throws as List.get does.
        return dataList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_about_tab, parent, false);
        return new TabHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TabHolder tabHolder = (TabHolder) holder;
        AboutTabInfo info = dataList.get(position);
        // tabImage is used as a drawable resource id.
        tabHolder.image.setImageResource(info.tabImage);
        tabHolder.name.setText(info.tabName);
        // GONE rather than INVISIBLE, so a hidden dot takes up no space.
        tabHolder.newDot.setVisibility(info.hasNewVersion ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures the position from this bind, not one read at tap
        // time.
        tabHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClick(position);
                }
            }
        });
    }

    /**
     * Keeps the three row views that are looked up once per inflated row.
     */
    static class TabHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final View newDot;

        TabHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_tab_image);
            name = itemView.findViewById(R.id.tv_tab_name);
            newDot = itemView.findViewById(R.id.iv_new_version);
        }
    }
}

/*
 * Builds extraInfos.size() plus one rows. A position below the size binds that ExtraInfo, and the
 * last position is the back row. Every row takes a background by resource type. Info rows pass
 * their HTML to ExtraInfoView and open tapped links through JumpManager; the back row calls the
 * listener.
 */
package com.evronia.yayagushi.module.detail.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ExtraInfo;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.view.ExtraInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The related recommendations of a detail page: one row per extra info (a title and its HTML
 * content laid out at the list's width), then a row that goes back to the description.
 */
public class DetailRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnClickListener {
        void onClick();
    }

    private static final int TYPE_INFO = 0;
    private static final int TYPE_BACK = 1;

    private final Context context;
    private final int width;
    private final int resourceType;
    private final List<ExtraInfo> extraInfos;
    private final OnClickListener clickListener;

    public DetailRecommendAdapter(Context context, int width, int resourceType, List<ExtraInfo> extraInfos, OnClickListener clickListener) {
        this.context = context;
        this.width = width;
        this.resourceType = resourceType;
        // A null list becomes an empty one, so the adapter still shows the single back row.
        this.extraInfos = extraInfos == null ? new ArrayList<ExtraInfo>() : extraInfos;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return extraInfos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 infos, positions 0 to 2 are TYPE_INFO and position 3, the last, is TYPE_BACK.
        return position < extraInfos.size() ? TYPE_INFO : TYPE_BACK;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_INFO ? R.layout.detail_item_recommend : R.layout.detail_item_recommend_back;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // An empty anonymous holder is enough, because binding finds its views on itemView each
        // time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Resource type 1 takes the picture-book background; any other type takes the audio one.
        itemView.setBackgroundResource(resourceType == 1 ? R.color.color_huiben_activity_bg : R.color.color_audio_right_bg);
        if (getItemViewType(position) == TYPE_BACK) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
            });
            return;
        }
        final ExtraInfo info = extraInfos.get(position);
        ((TextView) itemView.findViewById(R.id.ftv_title)).setText(info.title);
        ExtraInfoView contentView = itemView.findViewById(R.id.ftv_content);
        // The fixed width given to the constructor is set on the content view on each bind.
        contentView.updateDisplayWidth(width);
        // Null content is shown as empty text.
        contentView.setContent(info.content == null ? "" : info.content, new ExtraInfoView.OnUrlClickListener() {
            @Override
            public void onClick(String url) {
                // A tapped link opens with the info's title; 26 and false are passed to
                // JumpManager as they stand.
                JumpManager.openUrl(context, 26, url, info.title, false);
            }
        });
    }
}

/*
 * Binds presentation sections, each a title above a content view. On every bind the content view
 * gets the width fixed at construction and the section's text, with null text as empty. A link
 * tapped in the text is opened through JumpManager with the section's title.
 */
package com.evronia.yayagushi.module.subject.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.model.resource.ExtraInfo;
import com.evronia.yayagushi.module.subject.ui.viewholder.CoursePresentationViewHolder;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.view.ExtraInfoView;

import java.util.List;

/**
 * The sections of a course's presentation: a title and its text, laid out to the list's width; a
 * link in the text opens the web page.
 */
public class CoursePresentationAdapter extends RecyclerView.Adapter<CoursePresentationViewHolder> {
    private final Context context;
    /**
     * Display width given to every content view, fixed when the adapter is built.
     */
    private final int width;
    private final List<ExtraInfo> extraInfos;

    public CoursePresentationAdapter(Context context, int width, List<ExtraInfo> extraInfos) {
        this.context = context;
        this.width = width;
        this.extraInfos = extraInfos;
    }

    @NonNull
    @Override
    public CoursePresentationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CoursePresentationViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull CoursePresentationViewHolder holder, int position) {
        final ExtraInfo info = extraInfos.get(position);
        holder.title.setText(info.title);
        // The width is set on each bind before the content, so recycled views also lay out to it.
        holder.content.updateDisplayWidth(width);
        // Null content is bound as empty text, so a section without text still shows its title.
        holder.content.setContent(info.content == null ? "" : info.content, new ExtraInfoView.OnUrlClickListener() {
            @Override
            public void onClick(String url) {
                // The section title is passed along with the tapped url.
                JumpManager.openUrl(context, 26, url, info.title, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 sections.
        return extraInfos == null ? 0 : extraInfos.size();
    }
}

/*
 * Holds one course level row: create inflates the level item layout and the constructor caches
 * every sub-view needed for binding, including picture, audio and video count labels, each paired
 * with a ConstraintLayout group.
 */
package com.evronia.yayagushi.module.subject.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.AgeLevelView;
import com.evronia.yayagushi.view.CourseLevelItemPromptBgView;
import com.evronia.yayagushi.view.font.FontTextView;

public class CourseLevelListViewHolder extends RecyclerView.ViewHolder {

    public CardView background;
    public FontTextView levelTitle;
    public FontTextView subtitle;
    public FontTextView ageRange;
    public AgeLevelView curveView;
    public View subtitleArrow;
    public FontTextView prompt;
    public View countLayout;
    public FontTextView pictureCount;
    /**
     * Setting a Group's visibility changes every view it references, so a count label and its
     * companion views can be shown or hidden as one.
     */
    public Group pictureCountGroup;

    public FontTextView audioCount;
    public Group audioCountGroup;

    public FontTextView videoCount;
    public Group videoCountGroup;
    public ImageView selectedIcon;
    public FontTextView defaultPrompt;
    public CourseLevelItemPromptBgView promptBgView;

    /**
     * Lookups run once per holder rather than on each bind, and an id missing from the layout
     * leaves its field null.
     */
    public CourseLevelListViewHolder(@NonNull View itemView) {
        super(itemView);

        background = itemView.findViewById(R.id.view_bg);
        levelTitle = itemView.findViewById(R.id.ftv_level_title);
        ageRange = itemView.findViewById(R.id.ftv_age_range);
        curveView = itemView.findViewById(R.id.alv_curve);
        prompt = itemView.findViewById(R.id.ftv_prompt);
        pictureCount = itemView.findViewById(R.id.ftv_picture_count);
        audioCount = itemView.findViewById(R.id.ftv_audio_count);
        videoCount = itemView.findViewById(R.id.ftv_video_count);
        selectedIcon = itemView.findViewById(R.id.iv_selected);
        defaultPrompt = itemView.findViewById(R.id.ftv_default_prompt);
        countLayout = itemView.findViewById(R.id.cl_count);
        pictureCountGroup = itemView.findViewById(R.id.group_picture_count);
        audioCountGroup = itemView.findViewById(R.id.group_audio_count);
        videoCountGroup = itemView.findViewById(R.id.group_video_count);
        subtitleArrow = itemView.findViewById(R.id.view_subtitle_arrow);
        // subtitle and subtitleArrow are declared near the top but resolved last; the lookups are
        // independent, so their order has no effect.
        subtitle = itemView.findViewById(R.id.ftv_subtitle);
        promptBgView = itemView.findViewById(R.id.view_prompt_bg);
    }

    /**
     * Inflates without attaching so the RecyclerView can add the row itself while the item still
     * takes its layout params from parent.
     */
    public static CourseLevelListViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_level_list_item_layout, parent, false);
        return new CourseLevelListViewHolder(view);
    }
}

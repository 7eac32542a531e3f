/*
 * Video course row holder that reuses the base class's shared fields and adds only a factory
 * inflating the video item layout.
 */
package com.evronia.yayagushi.module.subject.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evronia.yayagushi.R;

public class CourseListVideoViewHolder extends BaseCourseListViewHolder {

    public CourseListVideoViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static CourseListVideoViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_item_video_layout, parent, false);
        // The row is created detached from parent; the RecyclerView adds it during layout.
        CourseListVideoViewHolder holder = new CourseListVideoViewHolder(view);

        return holder;
    }
}

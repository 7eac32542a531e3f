/*
 * Audio course row holder that reuses the base class's shared fields and adds only a factory
 * inflating the audio item layout.
 */
package com.evronia.yayagushi.module.subject.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.evronia.yayagushi.R;

public class CourseListAudioViewHolder extends BaseCourseListViewHolder {


    public CourseListAudioViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The inflated view is not attached to parent; the RecyclerView attaches it.
     */
    public static CourseListAudioViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_item_audio_layout, parent, false);
        CourseListAudioViewHolder holder = new CourseListAudioViewHolder(view);
        return holder;
    }
}

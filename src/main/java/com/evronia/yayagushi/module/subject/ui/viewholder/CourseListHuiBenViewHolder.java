/*
 * Course row holder for the huiben layout, reusing the base class's shared fields.
 */
package com.evronia.yayagushi.module.subject.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;

public class CourseListHuiBenViewHolder extends BaseCourseListViewHolder {


    public CourseListHuiBenViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns the general ViewHolder type, so callers that need the shared fields must cast to
     * this class.
     */
    public static RecyclerView.ViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_item_huiben_layout, parent, false);
        return new CourseListHuiBenViewHolder(view);
    }
}

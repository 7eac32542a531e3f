/*
 * Holds a row inflated from the course list attach layout, exposing only its head image, and
 * create is the factory that builds it.
 */
package com.evronia.yayagushi.module.subject.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;

public class CourseAttachViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView headImage;

    public CourseAttachViewHolder(@NonNull View itemView) {
        super(itemView);
        headImage = itemView.findViewById(R.id.rdv_course_head);
    }

    public static CourseAttachViewHolder create(ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_attach_view, parent, false);
        return new CourseAttachViewHolder(view);
    }
}

/*
 * Holds one course presentation row with a title label and an ExtraInfoView for the content, built
 * through create from the presentation layout.
 */
package com.evronia.yayagushi.module.subject.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.ExtraInfoView;
import com.evronia.yayagushi.view.font.FontTextView;

public class CoursePresentationViewHolder extends RecyclerView.ViewHolder {

    public FontTextView title;
    public ExtraInfoView content;

    public CoursePresentationViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.ftv_title);
        // findViewById is generic, so the declared field type decides the cast applied to whatever
        // view the layout has at this id.
        content = itemView.findViewById(R.id.ftv_content);
    }

    public static CoursePresentationViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_presentation_adapter_holder, parent, false);
        return new CoursePresentationViewHolder(view);
    }
}

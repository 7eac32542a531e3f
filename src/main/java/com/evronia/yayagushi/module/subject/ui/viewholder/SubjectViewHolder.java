/*
 * Holds one subject list row, caching its cover image and name label; create inflates the subject
 * item layout and wraps it, leaving attachment to the RecyclerView.
 */
package com.evronia.yayagushi.module.subject.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class SubjectViewHolder extends RecyclerView.ViewHolder {


    public SimpleDraweeView coverImage;
    public FontTextView name;

    /**
     * Fields are resolved once here so binding a recycled row does no view-tree search, and a
     * missing id leaves its field null.
     */
    public SubjectViewHolder(@NonNull View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.sdv_cover);
        name = itemView.findViewById(R.id.ftv_name);
    }

    public static SubjectViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_list_item_layout, parent, false);
        SubjectViewHolder holder = new SubjectViewHolder(view);
        return holder;
    }
}

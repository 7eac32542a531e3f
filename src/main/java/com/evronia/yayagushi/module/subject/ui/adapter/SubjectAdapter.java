/*
 * Binds subjects to rows of a name and a cover; the cover is set only when present. A tap passes
 * the whole subject object to the listener when one is set.
 */
package com.evronia.yayagushi.module.subject.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.model.subject.SubjectListData;
import com.evronia.yayagushi.module.subject.ui.viewholder.SubjectViewHolder;

import java.util.List;

/**
 * The subjects of the subject list, a cover and a name each; a tap hands the subject on.
 */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {

    public interface OnClickListener {
        void onItemClick(SubjectListData.SubjectBean subjectItem);
    }

    /**
     * Held by reference; setData swaps it and rebinds everything.
     */
    private List<SubjectListData.SubjectBean> subjects;
    private OnClickListener onItemClickListener;

    public SubjectAdapter(List<SubjectListData.SubjectBean> subjects) {
        this.subjects = subjects;
    }

    /**
     * A null list empties the adapter, since getItemCount counts it as 0.
     */
    public void setData(List<SubjectListData.SubjectBean> subjects) {
        this.subjects = subjects;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return SubjectViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position) {
        final SubjectListData.SubjectBean subject = subjects.get(position);
        holder.name.setText(subject.name);
        // A missing cover leaves the image view as it was.
        if (subject.cover != null) {
            holder.coverImage.setImageURI(subject.cover);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(subject);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 subjects.
        return subjects == null ? 0 : subjects.size();
    }
}

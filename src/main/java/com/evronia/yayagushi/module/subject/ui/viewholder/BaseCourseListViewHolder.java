/*
 * Base view holder for course list rows: the constructor looks up a name label, cover image,
 * pay-type icon and read-status label once, so subclasses inflating different layouts share these
 * fields for binding.
 */
package com.evronia.yayagushi.module.subject.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public abstract class BaseCourseListViewHolder extends RecyclerView.ViewHolder {

    public FontTextView nameText;
    public SimpleDraweeView coverImage;
    public ImageView payTypeIcon;
    public FontTextView readStatus;

    /**
     * Each subclass layout needs all four ids; findViewById returns null for any id the layout
     * lacks.
     */
    public BaseCourseListViewHolder(@NonNull View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_name);
        coverImage = itemView.findViewById(R.id.iv_image);
        payTypeIcon = itemView.findViewById(R.id.iv_pay_type);
        readStatus = itemView.findViewById(R.id.ftv_read_status);
    }
}

/*
 * Caches the views of a resource item: image, name, pay-type icon and a dynamic text. create takes
 * the layout from the caller, so several layouts can share this holder as long as they use the
 * same ids; an id a layout lacks leaves that field null.
 */
package com.evronia.yayagushi.module.filter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class FilterResourceViewHolder extends RecyclerView.ViewHolder {
    /**
     * Hides the inherited itemView field, but holds the same view passed to super.
     */
    public View itemView;
    public SimpleDraweeView imageView;
    public FontTextView nameView;
    public ImageView payTypeIcon;
    public FontTextView dynamicView;

    public FilterResourceViewHolder(@NonNull View itemView) {
        super(itemView);

        this.itemView = itemView;

        nameView = (FontTextView) itemView.findViewById(R.id.tv_name);
        imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        payTypeIcon = (ImageView) itemView.findViewById(R.id.iv_pay_type);
        dynamicView = (FontTextView) itemView.findViewById(R.id.tv_dynamic);
    }

    /**
     * The view is inflated against the parent for its layout params but not attached; RecyclerView
     * attaches it later.
     */
    public static FilterResourceViewHolder create(ViewGroup parent, @LayoutRes int layoutRes){
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new FilterResourceViewHolder(view);
    }
}

/*
 * Keeps the image, name, pay-type icon and dynamic text of one item, found once in the constructor
 * so that binding code sets them directly. The static factory inflates the item layout against the
 * parent without attaching it and returns the holder as the base ViewHolder type.
 */
package com.evronia.yayagushi.module.home.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class ModuleMoreHuiBenViewHolder extends RecyclerView.ViewHolder{

    public SimpleDraweeView image;
    public FontTextView name;
    public ImageView payTypeIcon;
    /**
     * This is the one extra field beyond those in the audio and video holders.
     */
    public FontTextView dynamicText;

    public ModuleMoreHuiBenViewHolder(View itemView) {
        super(itemView);
        // Each lookup is confined to itemView and returns null for an absent id, and a view of
        // another type makes the cast throw ClassCastException.
        image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        name = (FontTextView)itemView.findViewById(R.id.tv_name);
        payTypeIcon = (ImageView)itemView.findViewById(R.id.iv_pay_type);
        dynamicText = (FontTextView)itemView.findViewById(R.id.tv_dynamic);
    }

    /**
     * The returned base ViewHolder must be cast to ModuleMoreHuiBenViewHolder before its fields
     * can be used.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_huiben_label_item, parent, false);
        return new ModuleMoreHuiBenViewHolder(root);
    }
}

/*
 * Holds the image, name and pay-type icon of one item, looked up once when the holder is built and
 * then reused on every bind. The static factory inflates the item layout without attaching it and
 * returns the holder as the base ViewHolder type.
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

public class ModuleMoreAudioViewHolder extends RecyclerView.ViewHolder{

    public SimpleDraweeView image;
    public FontTextView name;
    public ImageView payTypeIcon;

    /**
     * It uses the same view ids as HomeModuleAudioViewHolder, so the inflated layout must define
     * all three ids, or the matching fields are null.
     */
    public ModuleMoreAudioViewHolder(View itemView) {
        super(itemView);
        image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        name = (FontTextView)itemView.findViewById(R.id.tv_name);
        payTypeIcon = (ImageView)itemView.findViewById(R.id.iv_pay_type);
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Passing false leaves attachment to RecyclerView, and parent is used only for its layout
        // params. Callers cast the result back to reach the fields.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_audio_label_item, parent, false);
        return new ModuleMoreAudioViewHolder(root);
    }
}

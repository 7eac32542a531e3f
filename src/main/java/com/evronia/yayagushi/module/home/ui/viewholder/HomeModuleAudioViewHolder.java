/*
 * Holds the cover image, title and pay-type icon of one item row, found once in the constructor so
 * that each bind reuses them. The factory inflates the row layout against the parent without
 * attaching it and returns the new holder as the base ViewHolder type.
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

public class HomeModuleAudioViewHolder extends RecyclerView.ViewHolder{

    public SimpleDraweeView image;
    public FontTextView name;
    public ImageView payTypeIcon;

    public HomeModuleAudioViewHolder(View itemView) {
        super(itemView);
        // Each lookup searches only inside itemView, and each returns null if the layout lacks
        // that id.
        image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        name = (FontTextView)itemView.findViewById(R.id.tv_name);
        payTypeIcon = (ImageView)itemView.findViewById(R.id.iv_pay_type);
    }

    /**
     * The result must be cast back to HomeModuleAudioViewHolder to reach image, name and
     * payTypeIcon.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_recomm_module_audio_layout, parent, false);
        return new HomeModuleAudioViewHolder(root);
    }
}

/*
 * Keeps references to an image, a name, a pay-type icon and a dynamic text line of one item, all
 * found once when the holder is made. The static factory inflates the row layout without attaching
 * it and returns the holder as the base ViewHolder type.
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

public class HomeModuleHuiBenViewHolder extends RecyclerView.ViewHolder{

    public SimpleDraweeView image;
    public FontTextView name;
    public ImageView payTypeIcon;
    /**
     * This is the one field that the audio and video holders in this package do not have.
     */
    public FontTextView dynamicText;

    public HomeModuleHuiBenViewHolder(View itemView) {
        super(itemView);
        // findViewById searches only within itemView and returns null for an absent id, so any of
        // these four fields may end up null.
        image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        name = (FontTextView)itemView.findViewById(R.id.tv_name);
        payTypeIcon = (ImageView)itemView.findViewById(R.id.iv_pay_type);
        dynamicText = (FontTextView)itemView.findViewById(R.id.tv_dynamic);
    }

    /**
     * Callers must cast the returned base ViewHolder to HomeModuleHuiBenViewHolder before using
     * its fields.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_recomm_module_huiben_layout, parent, false);
        return new HomeModuleHuiBenViewHolder(root);
    }
}

/*
 * Holds the image, name and pay-type icon of one item row, looked up once in the constructor and
 * exposed as public fields for binding. The static factory inflates the row layout against the
 * parent, without attaching it, and wraps the result.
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

public class HomeModuleVideoViewHolder extends RecyclerView.ViewHolder{

    public SimpleDraweeView image;
    public FontTextView name;
    public ImageView payTypeIcon;

    /**
     * Its field set matches HomeModuleAudioViewHolder, and it differs only in the layout the
     * factory inflates.
     */
    public HomeModuleVideoViewHolder(View itemView) {
        super(itemView);
        // A missing id leaves the field null, and a view of another type makes the cast throw
        // ClassCastException.
        image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        name = (FontTextView)itemView.findViewById(R.id.tv_name);
        payTypeIcon = (ImageView)itemView.findViewById(R.id.iv_pay_type);
    }

    /**
     * attachToRoot is false, so parent only contributes layout params and RecyclerView adds the
     * row later.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_recomm_module_video_layout, parent, false);
        return new HomeModuleVideoViewHolder(root);
    }
}

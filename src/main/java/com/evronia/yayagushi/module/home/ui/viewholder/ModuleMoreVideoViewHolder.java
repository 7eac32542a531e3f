/*
 * Holds the image, name and pay-type icon of one item, each found once from the inflated layout
 * and exposed as a public field for binding. The static factory inflates the item layout against
 * the parent, leaves it detached, and wraps it in a new holder.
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

public class ModuleMoreVideoViewHolder extends RecyclerView.ViewHolder{

    public SimpleDraweeView image;
    public FontTextView name;
    public ImageView payTypeIcon;

    /**
     * It has the same fields and ids as ModuleMoreAudioViewHolder, and only the layout the factory
     * inflates differs.
     */
    public ModuleMoreVideoViewHolder(View itemView) {
        super(itemView);
        // A missing id leaves the matching field null, and a view of another type makes the cast
        // throw.
        image = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        name = (FontTextView)itemView.findViewById(R.id.tv_name);
        payTypeIcon = (ImageView)itemView.findViewById(R.id.iv_pay_type);
    }

    /**
     * attachToRoot is false, so parent only contributes layout params. The caller casts the result
     * to reach the fields.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_video_label_item, parent, false);
        return new ModuleMoreVideoViewHolder(root);
    }
}

/*
 * Holds one topic list item's rounded cover, name, pay-type icon and resource-type icon, inflated
 * from special_topic_huiben_item.
 */
package com.evronia.yayagushi.module.label.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

public class SpecialTopicHolder extends RecyclerView.ViewHolder {
    public RoundDraweeView coverImage;
    public FontTextView nameView;
    public ImageView payTypeIcon;
    public ImageView resTypeIcon;

    public SpecialTopicHolder(View view) {
        // Ids here are iv_payType and iv_resType; a lookup is null if the layout lacks the id, and
        // a view of another type makes the cast throw.
        super(view);

        coverImage = (RoundDraweeView) view.findViewById(R.id.iv_image);
        nameView = (FontTextView) view.findViewById(R.id.tv_name);
        payTypeIcon = (ImageView) view.findViewById(R.id.iv_payType);
        resTypeIcon = (ImageView) view.findViewById(R.id.iv_resType);
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the returned item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_topic_huiben_item, parent, false);
        return new SpecialTopicHolder(view);
    }
}

/*
 * Holds the views of one audio list item, inflated from home_recomm_module_audio_layout and looked
 * up once so binding code can reach them as public fields.
 */
package com.evronia.yayagushi.module.label.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class AllLabelAudioViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView coverImage;
    public FontTextView nameView;
    public ImageView payTypeIcon;
    public ImageView decorationIcon;

    public AllLabelAudioViewHolder(View view) {
        // Each lookup is null if the layout lacks that id, and the cast throws ClassCastException
        // if the view there has another type.
        super(view);

        coverImage = (SimpleDraweeView) view.findViewById(R.id.iv_image);
        nameView = (FontTextView) view.findViewById(R.id.tv_name);
        payTypeIcon = (ImageView) view.findViewById(R.id.iv_pay_type);
        decorationIcon = (ImageView) view.findViewById(R.id.iv_decoration);
    }

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Inflated without attaching, since RecyclerView adds item views itself; the parent still
        // supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recomm_module_audio_layout, parent, false);
        return new AllLabelAudioViewHolder(view);
    }
}

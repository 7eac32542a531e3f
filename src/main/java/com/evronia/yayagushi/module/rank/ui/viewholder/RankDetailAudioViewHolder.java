/*
 * Row holder for one audio entry of a rank detail list. create inflates rank_detail_audio_layout
 * with the parent's layout params but does not attach it. The constructor then looks up the name
 * text, the image, the rank badge and the pay-type icon once, so an adapter can bind them each
 * time the holder is reused.
 */
package com.evronia.yayagushi.module.rank.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class RankDetailAudioViewHolder extends RecyclerView.ViewHolder {
    public FontTextView nameView;
    public SimpleDraweeView imageView;
    public ImageView rankView;
    public ImageView payTypeView;
    public static RecyclerView.ViewHolder create(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_detail_audio_layout, parent, false);
        return new RankDetailAudioViewHolder(view);
    }
    public RankDetailAudioViewHolder(@NonNull View itemView) {
        super(itemView);
        this.nameView = (FontTextView) itemView.findViewById(R.id.tv_name);
        this.imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_image);
        // The rank badge uses the audio-specific iv_audio_rank id, while name, image and pay type
        // use shared ids.
        this.rankView = (ImageView) itemView.findViewById(R.id.iv_audio_rank);
        this.payTypeView = (ImageView) itemView.findViewById(R.id.iv_pay_type);
    }
}

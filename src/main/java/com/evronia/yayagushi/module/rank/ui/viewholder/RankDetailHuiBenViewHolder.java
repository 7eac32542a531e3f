/*
 * Row holder for rank_detail_huiben_layout rows. create inflates the layout against the parent
 * without attaching it. The constructor caches the name, image, rank badge, pay-type icon and a
 * dynamic text view, so binding needs no repeated view lookups.
 */
package com.evronia.yayagushi.module.rank.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class RankDetailHuiBenViewHolder extends RecyclerView.ViewHolder {
    public FontTextView nameView;
    public SimpleDraweeView imageView;
    public ImageView rankView;
    public ImageView payTypeView;
    public FontTextView dynamicView;
    public RankDetailHuiBenViewHolder(View itemView) {
        super(itemView);
        this.nameView = itemView.findViewById(R.id.tv_name);
        this.imageView = itemView.findViewById(R.id.iv_image);
        this.rankView = itemView.findViewById(R.id.iv_huiben_rank);
        this.payTypeView = itemView.findViewById(R.id.iv_pay_type);
        // tv_dynamic is the fifth view; the audio and video rank holders cache only four.
        this.dynamicView = itemView.findViewById(R.id.tv_dynamic);
    }

    public static RecyclerView.ViewHolder create(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_detail_huiben_layout, parent, false);
        return new RankDetailHuiBenViewHolder(view);
    }
}

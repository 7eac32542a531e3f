/*
 * Holds one recommended-resource cell from recomm_item_layout: a drawee cover image, a name text
 * and a resource-type icon, found once in the constructor and left public for an adapter to bind;
 * create inflates against the parent without attaching.
 */
package com.evronia.yayagushi.module.detail.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class RecommResourceViewHolder extends RecyclerView.ViewHolder {

	public SimpleDraweeView coverImage;
	public FontTextView nameText;
	public ImageView resTypeIcon;

	public RecommResourceViewHolder(View itemView) {
		super(itemView);

		coverImage = itemView.findViewById(R.id.iv_image);
		nameText = itemView.findViewById(R.id.tv_name);
		resTypeIcon = itemView.findViewById(R.id.iv_resType);
	}

	public static RecommResourceViewHolder create(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recomm_item_layout, parent, false);
		return new RecommResourceViewHolder(view);
	}
}

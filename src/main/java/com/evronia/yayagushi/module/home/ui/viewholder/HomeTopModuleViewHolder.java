/*
 * Holds the image, rank icon and dynamic text of one item, each looked up once from the inflated
 * layout. Binding code then writes to the public fields directly. The static factory inflates the
 * item layout against the parent without attaching it and returns the holder as the base
 * ViewHolder type.
 */
package com.evronia.yayagushi.module.home.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

public class HomeTopModuleViewHolder extends RecyclerView.ViewHolder{

    public RoundDraweeView topImage;
    /**
     * This is a plain ImageView rather than a RoundDraweeView, so binding code sets its image
     * through the standard ImageView methods.
     */
    public ImageView rankIcon;
    public FontTextView dynamicText;

    public HomeTopModuleViewHolder(@NonNull View itemView) {
        super(itemView);
        // Each lookup returns null for an id the layout lacks, and a mismatched view type makes
        // its cast throw ClassCastException.
        topImage = (RoundDraweeView)itemView.findViewById(R.id.iv_top_image);
        rankIcon = (ImageView)itemView.findViewById(R.id.iv_top_rank);
        dynamicText = (FontTextView)itemView.findViewById(R.id.tv_dynamic);
    }

    /**
     * false keeps the inflated row detached so that RecyclerView can attach it, while parent still
     * supplies the layout params.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_module_top_item, parent, false);
        return new HomeTopModuleViewHolder(root);
    }
}

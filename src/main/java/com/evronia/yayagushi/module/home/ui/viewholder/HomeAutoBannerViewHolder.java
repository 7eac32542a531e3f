package com.evronia.yayagushi.module.home.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.BannerLayout;

/**
 * Holder for the home banner row; the BannerLayout is looked up once per holder, not on every
 * bind.
 */
public class HomeAutoBannerViewHolder extends RecyclerView.ViewHolder{

    public BannerLayout bannerLayout;

    public HomeAutoBannerViewHolder(View itemView) {
        super(itemView);
        bannerLayout = (BannerLayout)itemView.findViewById(R.id.bl_layout);
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself and rejects ones that
     * are already attached.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_banner, parent, false);
        return new HomeAutoBannerViewHolder(root);
    }
}

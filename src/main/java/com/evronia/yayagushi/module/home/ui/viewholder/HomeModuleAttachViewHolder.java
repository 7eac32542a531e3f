/*
 * Wraps one inflated row whose only looked-up child is a HomeAttachAdView, which binding code
 * reaches through the public field. The factory inflates the row against the parent and builds the
 * holder from it.
 */
package com.evronia.yayagushi.module.home.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.HomeAttachAdView;

public class HomeModuleAttachViewHolder extends RecyclerView.ViewHolder{

    public HomeAttachAdView adAttach;

    public HomeModuleAttachViewHolder(@NonNull View itemView) {
        super(itemView);
        // findViewById gives null when the layout has no view with this id, so adAttach can be
        // null.
        adAttach = (HomeAttachAdView)itemView.findViewById(R.id.ad_attach);
    }

    /**
     * The row is inflated but not attached, because attachToRoot is false. The parent is still
     * passed so that its layout params apply.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.module_attach_layout, parent, false);
        return new HomeModuleAttachViewHolder(root);
    }
}

/*
 * Wraps one inflated row and exposes the HomeNormalModuleLayout inside it, so that binding code
 * can hand the module data to that layout. The factory inflates and wraps the row in one step.
 */
package com.evronia.yayagushi.module.home.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.HomeNormalModuleLayout;

public class HomeNormalViewHolder extends RecyclerView.ViewHolder{

    public HomeNormalModuleLayout moduleLayout;

    public HomeNormalViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the id is absent, leaving moduleLayout null.
        moduleLayout = (HomeNormalModuleLayout) itemView.findViewById(R.id.module_layout);
    }

    /**
     * The row is inflated with the parent's layout params but not attached, and the holder is
     * returned as the base ViewHolder type.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_normal, parent, false);
        return new HomeNormalViewHolder(root);
    }
}

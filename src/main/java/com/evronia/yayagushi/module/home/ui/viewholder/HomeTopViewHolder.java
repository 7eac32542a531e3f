/*
 * Wraps one row and exposes the HomeTopModuleLayout inside it, so binding code can give that
 * layout its data. The factory inflates the row and builds the holder in one step.
 */
package com.evronia.yayagushi.module.home.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.HomeTopModuleLayout;

public class HomeTopViewHolder extends RecyclerView.ViewHolder{

    public HomeTopModuleLayout topModuleLayout;

    public HomeTopViewHolder(View itemView) {
        super(itemView);
        // This is null if the inflated layout has no view with this id.
        topModuleLayout = (HomeTopModuleLayout) itemView.findViewById(R.id.view_module_top);
    }

    /**
     * The row takes the parent's layout params but is not attached, because RecyclerView adds item
     * views itself. The holder is returned as the base ViewHolder type.
     */
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_top, parent, false);
        return new HomeTopViewHolder(root);
    }
}

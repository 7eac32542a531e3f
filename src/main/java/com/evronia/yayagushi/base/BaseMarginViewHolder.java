package com.evronia.yayagushi.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list rows whose spacing comes from their layout's margins.
 */
public class BaseMarginViewHolder extends RecyclerView.ViewHolder {

    public BaseMarginViewHolder(View itemView) {
        super(itemView);
    }
}

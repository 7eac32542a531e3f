/*
 * Empty base holder whose protected constructor lets only subclasses or same-package code build
 * it.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UserBoughtViewHolder extends RecyclerView.ViewHolder {

    protected UserBoughtViewHolder(View itemView){
        super(itemView);
    }
}

/*
 * Holds the views of one VIP price row. create inflates the row, and the constructor looks up the
 * content view, discount tag, link image and the ConstraintLayout container, which the adapter
 * fills for each price item.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.VipContentView;
import com.evronia.yayagushi.view.VipTabView;

public class VipPriceViewHolder extends RecyclerView.ViewHolder {
    public VipContentView content;
    public VipTabView discountTag;
    public ImageView link;
    public ConstraintLayout container;

    public VipPriceViewHolder(View inflate) {
        super(inflate);
        link = inflate.findViewById(R.id.iv_link);
        content = inflate.findViewById(R.id.vip_content);
        discountTag = inflate.findViewById(R.id.vip_discount_tag);
        // The view with id rl_item in this layout must be a ConstraintLayout, or this assignment
        // throws ClassCastException.
        container = inflate.findViewById(R.id.rl_item);
    }

    public static VipPriceViewHolder create(ViewGroup parent){
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_item_vip_price, parent, false);
        return new VipPriceViewHolder(inflate);
    }
}

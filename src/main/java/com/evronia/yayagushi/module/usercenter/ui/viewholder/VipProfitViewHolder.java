/*
 * Holds the icon and text of one VIP row. create inflates the row layout against the RecyclerView
 * parent without attaching it, and the constructor looks up both views once for the adapter to
 * bind.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class VipProfitViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public FontTextView text;

    public VipProfitViewHolder(View inflate) {
        super(inflate);
        icon = inflate.findViewById(R.id.iv_icon);
        text = inflate.findViewById(R.id.tv_text);
    }

    public static VipProfitViewHolder create(ViewGroup parent){
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_item_vip_profit, parent, false);
        return new VipProfitViewHolder(inflate);
    }
}

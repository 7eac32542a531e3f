/*
 * Holds the icon, name and divider views of one payment-method row, which create inflates for the
 * adapter to bind.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.font.FontTextView;

public class PayTypeViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public FontTextView payName;
    public View line;

    public PayTypeViewHolder(View inflate) {
        super(inflate);
        icon = inflate.findViewById(R.id.iv_icon);
        payName = inflate.findViewById(R.id.tv_payname);
        line = inflate.findViewById(R.id.view_line);
    }

    /**
     * Returns the base ViewHolder type, so binding code casts back to PayTypeViewHolder to reach
     * icon, payName and line; the parent only supplies layout params.
     */
    public static RecyclerView.ViewHolder create(ViewGroup parent){
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.usercenter_pay_type_list, parent, false);
        return new PayTypeViewHolder(inflate);
    }
}

/*
 * Holds the views of one auto-pay list row. The static create inflates the row layout, and the
 * constructor looks up each child view once, so an adapter can set text and click handlers on the
 * public fields without repeated lookups.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.view.BtnPressShapeLayout;
import com.evronia.yayagushi.view.font.FontTextView;

public class AutoPayManageViewHolder extends RecyclerView.ViewHolder {

    public FontTextView packageName;
    public FontTextView date;
    public FontTextView amount;
    public FontTextView type;
    public BtnPressShapeLayout cancelAutoPay;
    public FontTextView addDays;

    public AutoPayManageViewHolder(View inflate){
        super(inflate);
        packageName = inflate.findViewById(R.id.tv_package_name);
        date = inflate.findViewById(R.id.tv_autopay_date);
        amount = inflate.findViewById(R.id.tv_autopay_amount);
        type = inflate.findViewById(R.id.tv_autopay_type);
        cancelAutoPay = inflate.findViewById(R.id.cancle_auto_pay);
        addDays = inflate.findViewById(R.id.tv_add_days);
    }

    /**
     * Passing parent gives the row the parent's layout params, while false leaves attaching to
     * RecyclerView, which adds the view itself.
     */
    public static AutoPayManageViewHolder create (ViewGroup parent){
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_autopay_manage_item, parent, false);
        return new AutoPayManageViewHolder(inflate);
    }
}

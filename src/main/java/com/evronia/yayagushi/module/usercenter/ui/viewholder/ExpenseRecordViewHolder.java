/*
 * Holds the views of one expense record row. create inflates the row, and the constructor resolves
 * the wrapping layout, divider line and the name, date, amount and status text so the adapter can
 * bind each record.
 */
package com.evronia.yayagushi.module.usercenter.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseMarginViewHolder;
import com.evronia.yayagushi.view.font.FontTextView;

public class ExpenseRecordViewHolder extends BaseMarginViewHolder {

    public RelativeLayout item;
    public View line;
    public FontTextView name;
    public FontTextView date;
    public FontTextView amount;
    public FontTextView status;

    public ExpenseRecordViewHolder(View itemView){
        super(itemView);
        item = itemView.findViewById(R.id.rl_item);
        line = itemView.findViewById(R.id.view_line);
        name = itemView.findViewById(R.id.tv_name);
        date = itemView.findViewById(R.id.tv_date);
        amount = itemView.findViewById(R.id.tv_amount);
        status = itemView.findViewById(R.id.tv_status);
    }

    /**
     * Declared to return RecyclerView.ViewHolder, so code that sets the fields must cast the
     * result back to ExpenseRecordViewHolder.
     */
    public static RecyclerView.ViewHolder create(ViewGroup parent){
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.usercenter_item_expense_record, parent, false);
        return new ExpenseRecordViewHolder(inflate);
    }
}

/*
 * Binds recharge and consumption records into rows of name, time, signed amount and remark. The
 * divider under the last row is hidden.
 */
package com.evronia.yayagushi.module.usercenter.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.usercenter.UserConsumerInfo;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.ExpenseRecordViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Recharge or consumption records: name, time, amount (a recharge adds, a consumption takes) and remark.
 */
public class ExpenseRecordAdapter extends BaseRecyclerAdapter<UserConsumerInfo.OrderInfo> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ExpenseRecordViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExpenseRecordViewHolder viewHolder = (ExpenseRecordViewHolder) holder;
        UserConsumerInfo.OrderInfo order = dataList.get(position);
        viewHolder.name.setText(order.name);
        // createTime is read as epoch milliseconds and shown in the device's default locale; a new
        // formatter is created for every bind.
        viewHolder.date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(order.createTime)));
        // Only the recharge record type gets "+"; every other type is shown as consumption, e.g. a
        // fee of 30 shows "-30".
        String sign = order.recordType == UserConsumerInfo.OrderInfo.USER_RECHARGE_RECORD ? "+" : "-";
        viewHolder.amount.setText(sign + order.totalFee);
        viewHolder.status.setText(order.remark);
        // Invisible rather than gone, so the last row keeps the same height as the rest.
        viewHolder.line.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }
}

/*
 * Binds a list of pay types to a single row layout. Each row gets its icon resource and name, a
 * divider on every row except the last, and a click that passes its item to the listener.
 */
package com.evronia.yayagushi.module.usercenter.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.usercenter.PayType;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.PayTypeViewHolder;

/**
 * Pay type rows (icon and name); a click hands the chosen type to the listener.
 */
public class PayTypeAdapter extends BaseRecyclerAdapter<PayType> {
    private OnPayItemClickListener listener;

    public interface OnPayItemClickListener {
        void onPayItemClick(PayType item);
    }

    public void setOnPayItemClickListener(OnPayItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return PayTypeViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PayTypeViewHolder viewHolder = (PayTypeViewHolder) holder;
        final PayType item = dataList.get(position);
        viewHolder.icon.setImageResource(item.payIcon);
        viewHolder.payName.setText(item.payName);
        // With three types, positions 0 and 1 show the divider and position 2 hides it; the count
        // is read at bind time, so a row's divider changes only when that row is bound again.
        viewHolder.line.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing.
                if (listener != null) {
                    listener.onPayItemClick(item);
                }
            }
        });
    }
}

/*
 * Binds the user's automatic renewals into rows and wires only each row's cancel button. The
 * listener is read at click time, so one set after binding still receives the clicks.
 */
package com.evronia.yayagushi.module.usercenter.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.model.vip.SubscribeInfo;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.AutoPayManageViewHolder;
import com.evronia.yayagushi.utils.listener.AutoPayCancleListener;
import com.evronia.yayagushi.view.BtnPressShapeLayout;

/**
 * The user's automatic renewals; each row's cancel button tells the listener which one.
 */
public class AutoPayManageAdapter extends BaseRecyclerAdapter<SubscribeInfo.SubscribeItemInfo> {
    private AutoPayCancleListener cancleListener;

    public void setCancleListener(AutoPayCancleListener cancleListener) {
        this.cancleListener = cancleListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return AutoPayManageViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captured at bind time, so the click reports the item this row showed when it was bound.
        final SubscribeInfo.SubscribeItemInfo info = dataList.get(position);
        ((AutoPayManageViewHolder) holder).cancelAutoPay.setOnBtnClickListener(new BtnPressShapeLayout.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                // Without a listener the click is ignored.
                if (cancleListener != null) {
                    cancleListener.onAutoPayCancel(info);
                }
            }
        });
    }
}

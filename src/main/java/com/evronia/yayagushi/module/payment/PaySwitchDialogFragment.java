/*
 * Lists payment types in a dialog, one RecyclerView row per PayTypeInfo passed to newInstance. The
 * balance and plain-price flags are plain fields read at bind time, so they must be set before
 * rows are bound. Each bind resets the optional views, then reveals the description and badge for
 * types reporting isWx() and the balance text for types reporting isCoin(). A click on an enabled
 * row hands its PayTypeInfo to the listener and closes the dialog.
 */
package com.evronia.yayagushi.module.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.model.payment.PayTypeInfo;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontTextView;

import java.util.List;

/**
 * 展示能用的支付方式的对话框
 */
public class PaySwitchDialogFragment extends BaseDialogFragment {
    private OnItemClickListener itemClickListener;
    /**
     * Held directly on the instance. getItemCount calls size() on it, so it must be non-null when
     * the view is built.
     */
    private List<PayTypeInfo> payTypes;
    /**
     * Enables the coin row, picks its icon and colours, and decides whether the
     * insufficient-balance suffix appears.
     */
    private boolean hasEnoughBalance;
    /**
     * When true, the balance is shown without the "(余额不足)" suffix even if hasEnoughBalance is
     * false.
     */
    private boolean showPlainCoinPrice;

    public static PaySwitchDialogFragment newInstance(List<PayTypeInfo> payTypes) {
        PaySwitchDialogFragment dialogFragment = new PaySwitchDialogFragment();
        dialogFragment.payTypes = payTypes;
        return dialogFragment;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setHasEnoughBalance(boolean b) {
        hasEnoughBalance = b;
    }

    public void setShowPlainCoinPrice(boolean show) {
        showPlainCoinPrice = show;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_payment_type_select;
    }

    @Override
    protected void initContentView(View view) {
        RecyclerView mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        PaySwitchAdapter paySwitchAdapter = new PaySwitchAdapter(payTypes);
        mRecyclerView.setAdapter(paySwitchAdapter);
    }

    private class PaySwitchAdapter extends RecyclerView.Adapter {
        private List<PayTypeInfo> payTypes;

        PaySwitchAdapter(List<PayTypeInfo> payTypes) {
            this.payTypes = payTypes;
        }

        @Override
        public int getItemCount() {
            return payTypes.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used, and
            // child views are looked up again on every bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.detail_item_pay_type, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final View itemView = holder.itemView;
            FontTextView mTvPayName = itemView.findViewById(R.id.tv_pay_name);
            FontTextView mTvCoin = itemView.findViewById(R.id.tv_pay_coin);
            ImageView mIvPayIcon = itemView.findViewById(R.id.iv_pay_icon);
            FontTextView mTvPayDesc = itemView.findViewById(R.id.tv_pay_desc);
            View mIvRecommedFlag = itemView.findViewById(R.id.iv_recommed);
            // Rows are recycled, so these views are hidden again first. Otherwise a row reused
            // from an isWx() or isCoin() item would keep its badge or balance text.
            mTvPayDesc.setVisibility(View.GONE);
            mTvCoin.setVisibility(View.GONE);
            mIvRecommedFlag.setVisibility(View.GONE);
            // Only the last row hides its divider. With 3 items, positions 0 and 1 show it and
            // position 2 hides it.
            itemView.findViewById(R.id.divider_line).setVisibility((position != getItemCount() - 1) ? View.VISIBLE : View.GONE);
            final PayTypeInfo payType = payTypes.get(position);
            mTvPayName.setText(payType.payName);
            mIvPayIcon.setImageResource(payType.payIcon);
            if (payType.isWx()) {
                mTvPayDesc.setVisibility(View.VISIBLE);
                mIvRecommedFlag.setVisibility(View.VISIBLE);
            }
            if (payType.isCoin()) {
                mTvCoin.setVisibility(View.VISIBLE);

                // The stored coin balance is divided by 1000 for display in yuan. For example,
                // 2500 becomes 2.5 before trimming and gets "元" appended.
                double myCoin = AccountHelper.getCoin();
                String priceYuan = Utils.formatDoubleTrimmed(myCoin / 1000.0);
                // Both branches apply the same colours and differ only in the suffix text.
                if (showPlainCoinPrice) {
                    mTvCoin.setText(priceYuan + "元");
                    applyPriceColors(mTvPayName, mTvCoin, mIvPayIcon);
                } else {
                    mTvCoin.setText(hasEnoughBalance ? priceYuan + "元" : priceYuan + "元(余额不足)");
                    applyPriceColors(mTvPayName, mTvCoin, mIvPayIcon);
                }
                // A disabled row does not turn touches into clicks, so the listener below is never
                // reached with too little balance.
                itemView.setEnabled(hasEnoughBalance);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click neither reports the choice nor closes the
                    // dialog.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(payType);
                        dismiss();
                    }
                }
            });
        }

        /**
         * Also overrides the icon set from payType.payIcon, choosing between the balance and
         * no-balance drawables.
         */
        private void applyPriceColors(FontTextView mTvPayName, FontTextView mTvCoin, ImageView mIvPayIcon) {
            if (hasEnoughBalance) {
                mIvPayIcon.setImageResource(R.drawable.icon_balance_buy);
                mTvPayName.setTextColor(getResources().getColor(R.color.color_ffffff));
                mTvCoin.setTextColor(getResources().getColor(R.color.color_d8d8d8));
            } else {
                mIvPayIcon.setImageResource(R.drawable.icon_no_balance_buy);
                mTvPayName.setTextColor(getResources().getColor(R.color.color_7fffffff));
                mTvCoin.setTextColor(getResources().getColor(R.color.color_64d8d8d8));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(PayTypeInfo payType);
    }

}

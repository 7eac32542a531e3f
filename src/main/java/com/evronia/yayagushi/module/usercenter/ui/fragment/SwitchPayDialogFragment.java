/*
 * Dialog that lists the allowed payment types and reports the user's choice. The rows come from
 * the comma-separated BuyCoinAndroidPayType preference. A tap posts an UpdatePayTypeEvent carrying
 * the chosen PayType, and then the dialog closes.
 */
package com.evronia.yayagushi.module.usercenter.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.event.UpdatePayTypeEvent;
import com.evronia.yayagushi.model.usercenter.PayType;
import com.evronia.yayagushi.module.usercenter.ui.adapter.PayTypeAdapter;
import com.evronia.yayagushi.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SwitchPayDialogFragment extends BaseDialogFragment {

    /**
     * Set in initContentView to the preference value or its default, so it stays null until the
     * content view is built.
     */
    public String payTypeConfig;

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_switch_pay;
    }

    @Override
    protected void initContentView(View contentView) {
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        PayTypeAdapter adapter = new PayTypeAdapter();

        PreferencesUtil mPrefs = PreferencesUtil.getInstance(MainApplication.getInstance());
        payTypeConfig = mPrefs.getString("BuyCoinAndroidPayType", null);

        // A missing or empty preference falls back to offering both wxpay and alipay, in that
        // order.
        if (StringUtil.isEmpty(payTypeConfig)) {
            payTypeConfig = "wxpay,alipay";
        }

        String[] payTypeArr = payTypeConfig.split(",");
        List<PayType> list= new ArrayList<>();

        // Rows keep the order of the tokens, and tokens other than wxpay and alipay are skipped.
        // Matching is exact, so "alipay, wxpay" gives only the alipay row, because the second
        // token begins with a space; a repeated token gives a repeated row.
        for(String payType : payTypeArr) {
            if(TextUtils.equals(payType, "wxpay")) {
                list.add(new PayType(R.drawable.icon_wxqb_buy, payType, getResources().getString(R.string.payment_wechat_pay)));
            } else if(TextUtils.equals(payType, "alipay")) {
                list.add(new PayType(R.drawable.icon_zfb_pay, payType, getResources().getString(R.string.payment_alipay)));
            }
        }

        adapter.setData(list);

        recyclerView.setAdapter(adapter);

        adapter.setOnPayItemClickListener(new PayTypeAdapter.OnPayItemClickListener() {

            @Override
            public void onPayItemClick(PayType item) {
                // The event is posted before dismiss, so listeners receive the choice even though
                // the dialog closes straight after.
                EventBus.getDefault().post(new UpdatePayTypeEvent(item));
                dismiss();
            }
        });
    }
}

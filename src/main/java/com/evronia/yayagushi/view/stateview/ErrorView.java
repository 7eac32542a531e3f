/*
 * A network error state: ErrorStateView with the connection-failure icon, the retry view shown and
 * empty texts, whose onCreateView then picks texts by connectivity. When a network is connected it
 * shows the general error texts; otherwise it also shows a toast and the network error texts.
 */
package com.evronia.yayagushi.view.stateview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.lib.common.utils.NetUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.ToastUtil;

public class ErrorView extends ErrorStateView {

    public ErrorView(View.OnClickListener onClickListener) {
        this(false,onClickListener);
    }
    public ErrorView(boolean isScreenOrientationPortrait,View.OnClickListener onClickListener) {
        super(isScreenOrientationPortrait,R.drawable.img_connection_failure,"", "", true, onClickListener);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Super must run first because it inflates the layout and sets the tipsTv and remarkTv
        // fields used below.
        View childView = super.onCreateView(inflater, container);
        if (NetUtil.isNetworkConnected(MainApplication.getContext())) {
            tipsTv.setText(R.string.tips_error);
            remarkTv.setText(R.string.tips_error_remark);
        } else {
            ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.tips_net_error_tips));
            tipsTv.setText(R.string.tips_net_error);
            remarkTv.setText(R.string.tips_net_error_remark);
        }
        return childView;
    }
}

package com.evronia.yayagushi.module.account.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.event.BindPhoneSuccessEvent;
import com.evronia.yayagushi.event.UnBindWxEvent;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 解绑第三方
 */
public class UnBindThirdDialogFragment extends BaseDialogFragment {
    /**
     * Selects the variant: 0 shows the wx-unbind texts and the confirm button unbinds wx; any
     * other value shows the second texts and confirm opens the bind-phone dialog.
     */
    int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.account_dlg_bind_third;
    }

    public static UnBindThirdDialogFragment newInstance(int type) {
        UnBindThirdDialogFragment fragment = new UnBindThirdDialogFragment();
        fragment.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Required for onBindPhoneEvent to receive BindPhoneSuccessEvent; returning false would leave
     * this dialog open after a phone is bound.
     */
    @Override
    protected boolean userEventBus() {
        return true;
    }

    @Override
    protected void initContentView(View root) {
        if (getArguments() != null) {
            type = getArguments().getInt("type", type);
        }
        FontTextView contentTV = root.findViewById(R.id.content_tv);
        FontTextView unBindTV = root.findViewById(R.id.unbind_tv);
        contentTV.setText(getString(type == 0 ? R.string.account_unbind_third_remind_1 : R.string.account_unbind_third_remind_2));
        unBindTV.setText(getString(type == 0 ? R.string.account_unbind_third_bt_1 : R.string.account_unbind_third_bt_2));
        root.findViewById(R.id.cancel_tv).setOnClickListener(new UnBindThirdDialogFragment$1(this));
        unBindTV.setOnClickListener(new UnBindThirdDialogFragment$2(this));
    }


    /**
     * Closes this dialog once a phone is bound, but skips dismiss when the host activity is
     * already destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneEvent(BindPhoneSuccessEvent event) {
        if (!Utils.isActivityDestroyed(getActivity())) {
            dismiss();
        }
    }

    /**
     * Runs only when type is 0. On a result it shows the success toast, posts UnBindWxEvent, then
     * dismisses. On error it shows the failure toast and leaves the dialog open.
     */
    final void unbindWx() {
        ServerFactory.getUserServer()
                .queryResourceList(1, 3, "", "")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showErrorWithIcon(e, getString(R.string.account_unbind_wx_failed), R.drawable.icon_failure_popup);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        ToastUtil.showTextWithIcon(getString(R.string.account_unbind_wx_succeed), R.drawable.icon_successful_popup);
                        EventBus.getDefault().post(new UnBindWxEvent());
                        dismiss();
                    }


                });
    }


    /**
     * Only the cancel or confirm button closes this dialog. Touches outside it are ignored.
     */
    @Override
    protected boolean cancelTouchOutSide() {
        return false;
    }
}

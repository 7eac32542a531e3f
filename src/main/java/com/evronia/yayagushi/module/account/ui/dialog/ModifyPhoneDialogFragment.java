package com.evronia.yayagushi.module.account.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseCloseDialogFragment;
import com.evronia.yayagushi.event.UpdatePhoneEvent;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.AccountMatcherHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.listener.OnEditTextChangeListener;
import com.evronia.yayagushi.view.BtnPressShapeLayout;
import com.evronia.yayagushi.view.CountdownTimerTextView;
import com.evronia.yayagushi.view.font.FontEditText;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改绑定手机
 *
 */
public class ModifyPhoneDialogFragment extends BaseCloseDialogFragment {
    /**
     * Dialog for moving the account to a new phone. The user enters the account password, the new
     * number and a code sent to that number.
     */
    private FontEditText passwordEdit;
    private FontEditText newPhoneEdit;
    private FontEditText codeEdit;
    private CountdownTimerTextView codeTimerView;

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.account_dlg_modify_phone, contentContainer, false);
        FontTextView oldPhoneView = view.findViewById(R.id.phone_old_tv);
        passwordEdit = view.findViewById(R.id.pwd_et);
        newPhoneEdit = view.findViewById(R.id.phone_new_et);
        codeEdit = view.findViewById(R.id.code_et);
        codeTimerView = view.findViewById(R.id.code_time_tv);

        final BtnPressShapeLayout confirmButton = view.findViewById(R.id.confirm_tv);
        // The confirm button tracks all three fields together. Its background is fully opaque only
        // while the helper reports them enabled, and 0.85 otherwise.
        Utils.bindEditTextsEnabled(confirmButton, new OnEditTextChangeListener() {
            @Override
            public void onEditTextChange(boolean enabled) {
                confirmButton.setBackgroundAlpha(enabled ? 1f : 0.85f);
            }
        }, passwordEdit, newPhoneEdit, codeEdit);
        // Submitting goes through ModifyPhoneDialogFragment$2, so the click passes the media play
        // aspect before submitPhoneChange runs.
        confirmButton.setOnBtnClickListener(new ModifyPhoneDialogFragment$2(this));

        codeTimerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });

        // The current number is read once, when the view is built, and is not refreshed while the
        // dialog is open.
        oldPhoneView.setText(AccountHelper.loadUserInfo().phone);

        return view;
    }

    private void sendVerifyCode() {
        final String phone = newPhoneEdit.getText().toString().trim();
        // No code is requested unless the trimmed new number passes the phone check. Surrounding
        // spaces never reach the countdown view.
        if(!AccountMatcherHelper.isPhoneValid(phone)) {
            return;
        }
        codeTimerView.sendCode(3, phone);
    }

    @Override
    protected int getStyle() {
        return R.style.dialog;
    }

    private DisposableObserver requestObserver;

    /**
     * Checks run in the order phone, password, code. The first failure ends the method, and no
     * request is made.
     */
    final void submitPhoneChange() {
        final String phone = newPhoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();


        if(!AccountMatcherHelper.isPhoneValid(phone)) {
            return;
        }

        if(!AccountMatcherHelper.isPasswordAcceptable(password, true)) {
            return;
        }

        if(!AccountMatcherHelper.isCodeValid(code)) {
            return;
        }

        // The observer is kept in a field so onDestroyView can dispose it.
        requestObserver = ServerFactory.getUserServer().queryResourcePage(1, phone, password, code)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The loading text shown here is dismissed on both the error and the
                        // success path.
                        showLoading(getResources().getString(R.string.loading_text));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtil.showError(e, getString(R.string.error_tips_modify_phone_faild));
                    }

                    @Override
                    public void onNext(DataResult o) {
                        dismissLoading();
                        // The new number is stored before the UpdatePhoneEvent is handed to the
                        // event bus, so anything reading AccountHelper in response already sees
                        // it.
                        AccountHelper.savePhone(phone);
                        EventBus.getDefault().post(new UpdatePhoneEvent());
                        ToastUtil.showText(getString(R.string.error_tips_bind_phone_succeed));
                        dismiss();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        codeTimerView.onDestory();
        if(requestObserver != null) {
            // Disposing the request stops its callbacks from showing toasts or dismissing a dialog
            // whose view is gone.
            requestObserver.dispose();
        }
    }
}

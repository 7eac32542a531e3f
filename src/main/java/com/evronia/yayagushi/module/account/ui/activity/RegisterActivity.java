/*
 * Registers a new account from phone, SMS code and password, and reports the outcome as a
 * LoginContract.View. Input is checked with AccountMatcherHelper before LoginPresenter.register
 * runs. The presenter then drives showLoading, showError and onLoginSuccess, and onDestroy stops
 * the countdown view and releases the presenter.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.module.account.mvp.contract.LoginContract;
import com.evronia.yayagushi.module.account.mvp.model.UserDataModel;
import com.evronia.yayagushi.module.account.mvp.presenter.LoginPresenter;
import com.evronia.yayagushi.social.auth.model.AuthTicketInfo;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.AccountMatcherHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;
import com.evronia.yayagushi.view.BtnPressShapeLayout;
import com.evronia.yayagushi.view.CountdownTimerTextView;

/**
 * Registration by phone, SMS code and password. The new account is signed in at once and the
 * screen answers RESULT_OK, which closes AccountLoginActivity too.
 */
public class RegisterActivity extends BaseActivity implements LoginContract.View {

    private LoginPresenter presenter;
    private EditText phoneEt, codeEt, pwdEt;
    private CountdownTimerTextView codeTimeTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_register);
        phoneEt = findViewById(R.id.phone_et);
        codeEt = findViewById(R.id.code_et);
        pwdEt = findViewById(R.id.pwd_et);
        codeTimeTv = findViewById(R.id.code_time_tv);
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A code is requested only for a phone that passes the check; otherwise the tap does
        // nothing.
        codeTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString().trim();
                if (AccountMatcherHelper.isPhoneValid(phone)) codeTimeTv.sendCode(1, phone);
            }
        });
        ((BtnPressShapeLayout) findViewById(R.id.confirm_tv)).setOnBtnClickListener(new BtnPressShapeLayout.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                register();
            }
        });
        presenter = new LoginPresenter(new UserDataModel(), this);
    }

    @Override
    protected String getPageTitle() {
        return "注册页";
    }

    private void register() {
        String phone = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString().trim();
        // Checks run in the order phone, code, password. The first failure returns without
        // starting a request, so later fields are not checked.
        if (!AccountMatcherHelper.isPhoneValid(phone)) return;
        if (!AccountMatcherHelper.isCodeValid(code)) return;
        if (!AccountMatcherHelper.isPasswordAcceptable(pwd, true)) return;
        presenter.register(phone, pwd, code);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) showLoadingDialog(getString(R.string.loading_text));
        else hideLoadingDialog();
    }

    @Override
    public void showError(int code, String error) {
        ToastUtil.showText(error);
    }

    /**
     * The from value is not used here. The new user detail is broadcast, and setResult comes
     * before finish so the caller receives RESULT_OK.
     */
    @Override
    public void onLoginSuccess(UserDetail account, int from) {
        ToastUtil.showText(getString(R.string.tips_login_success));
        InteractionSendBroadcastHelper.sendLoginSuccess(this, account);
        setResult(RESULT_OK);
        AccountHelper.refreshListenRecords(true);
        finish();
    }

    /**
     * Left empty because this screen does not call getAuthTicket.
     */
    @Override
    public void onTicketReceived(AuthTicketInfo authTicketInfo) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown view is stopped explicitly, and presenter.release ends a registration
        // still in flight. presenter is null only if onCreate stopped before its last line.
        codeTimeTv.onDestory();
        if (presenter != null) {
            presenter.release();
        }
    }
}

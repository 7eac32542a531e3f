/*
 * Password login screen that reads a phone number and password, checks them locally and passes
 * them to a LoginPresenter built over a UserDataModel. The presenter answers through the
 * LoginContract.View callbacks showLoading, showError and onLoginSuccess. On success the screen
 * broadcasts the user, sets RESULT_OK and finishes. Registration is opened for result with request
 * code 100, and a successful registration also finishes this screen with RESULT_OK, so the caller
 * sees a login either way.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.module.account.mvp.contract.LoginContract;
import com.evronia.yayagushi.module.account.mvp.model.UserDataModel;
import com.evronia.yayagushi.module.account.mvp.presenter.LoginPresenter;
import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.social.auth.model.AuthTicketInfo;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.AccountMatcherHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.MainCfg;
import com.evronia.yayagushi.utils.TextSpanUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;
import com.evronia.yayagushi.utils.listener.OnEditTextChangeListener;
import com.evronia.yayagushi.view.BtnPressShapeLayout;
import com.evronia.yayagushi.view.font.FontTextView;

public class AccountLoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {

    /**
     * Created in onCreate and released in onDestroy, which checks it for null first.
     */
    private LoginPresenter presenter;
    private EditText phoneEt, pwdEt;
    private TextView protocolTv;

    private void initViews() {
        phoneEt = findViewById(R.id.phone_et);
        pwdEt = findViewById(R.id.pwd_et);
        FontTextView forgetPwdTv = findViewById(R.id.login_find_pwd_tv);
        final BtnPressShapeLayout loginBt = findViewById(R.id.login_bt);
        findViewById(R.id.login_register_tv).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);
        loginBt.setOnBtnClickListener(new BtnPressShapeLayout.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                userLogin();
            }
        });
        forgetPwdTv.setOnClickListener(this);
        // Paint.setFlags replaces every paint flag with underline alone, which clears
        // anti-aliasing, so the next line turns it back on.
        forgetPwdTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPwdTv.getPaint().setAntiAlias(true);
        protocolTv = findViewById(R.id.protocol_tv);

        // The listener gets one boolean for the phone and password fields together and only
        // switches the login button's background alpha between INPUT_ALPHA and UN_INPUT_ALPHA.
        Utils.bindEditTextsEnabled(loginBt, new OnEditTextChangeListener() {
            @Override
            public void onEditTextChange(boolean enabled) {
                loginBt.setBackgroundAlpha(enabled ? BtnPressShapeLayout.INPUT_ALPHA : BtnPressShapeLayout.UN_INPUT_ALPHA);
            }
        }, phoneEt, pwdEt);
        initProtocolText();
    }

    private void initProtocolText() {
        // Span texts and click listeners pair by index: the first span opens the user agreement
        // URL and the second opens the privacy URL, both underlined in color_3090ea at the
        // dimen_13 size.
        TextSpanUtil.applyUnderlinedTextSpans
                (protocolTv, new String[]{getString(R.string.user_login_protocol), getString(R.string.user_login_privacy)},
                        getString(R.string.account_login_protocol),
                        getResources().getColor(R.color.color_3090ea), getResources().getDimensionPixelSize(R.dimen.dimen_13),
                        new View.OnClickListener[]{
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openWebView(MainCfg.userAgreementUrl, getString(R.string.user_login_protocol));
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openWebView(MainCfg.privacyUrl, getString(R.string.user_login_privacy));
                                    }
                                }});
    }

    private void openWebView(String url, String title) {
        Bundle bundle = new Bundle();
        // The same bundle goes into the intent extras and is also passed as the options argument
        // of ActivityCompat.startActivity; the share button flag is always false here.
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("need_share_btn", false);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtras(bundle);
        ActivityCompat.startActivity(this, intent, bundle);
    }

    private void initPresenter() {
        presenter = new LoginPresenter(new UserDataModel(), this);
    }

    @Override
    protected String getPageTitle() {
        return "账号密码登录页";
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void finishActivity() {
        finish();
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void jumpRegister() {
        // Request code 100 is the one onActivityResult checks to finish after a successful
        // registration.
        JumpUtils
                .getInstance()
                .newParameter()
                .setTargetClass(RegisterActivity.class)
                .startForResult(this, 100);
    }

    private void trackStartupPage() {
        trackEvent("k1");
    }

    @Override
    public void showError(int code, String error) {
        ToastUtil.showText(error);
    }

    /**
     * The order is toast, broadcast with the account, RESULT_OK with the launching intent, then a
     * listen-record refresh, and finish comes last so every earlier step runs first.
     */
    @Override
    public void onLoginSuccess(UserDetail account, int from) {
        ToastUtil.showText(getString(R.string.tips_login_success));
        InteractionSendBroadcastHelper.sendLoginSuccess(this, account);
        setResult(RESULT_OK, getIntent());
        AccountHelper.refreshListenRecords(true);
        finish();
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void userLogin() {
        // Both inputs are trimmed, so whitespace-only input reaches the checks as an empty string.
        String phone = phoneEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString().trim();
        // If either check fails the method returns without calling the presenter and without
        // changing the loading state.
        if (!AccountMatcherHelper.isPhoneValid(phone)) return;
        if (!AccountMatcherHelper.isPasswordAcceptable(pwd, false)) return;
        presenter.login(phone, pwd);
    }

    private void showFindPasswordDialog() {
        DialogFragmentManager.showFindPwdDialog(getSupportFragmentManager());
        trackEvent("k3");
    }

    @Override
    public void showLoading(boolean showLoading) {
        // The dialog shows the load_login_text string while the presenter reports that a login is
        // running.
        if (showLoading) showLoadingDialog(getString(R.string.load_login_text));
        else hideLoadingDialog();
    }

    /**
     * This screen takes no action when an auth ticket arrives.
     */
    @Override
    public void onTicketReceived(AuthTicketInfo authResponse) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled registration, leaves the user on this login
        // screen.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The login button is not handled here, because it uses its own OnBtnClickListener.
        switch (v.getId()) {
            case R.id.close_iv:
                finishActivity();
                break;
            case R.id.login_register_tv:
                jumpRegister();
                break;
            case R.id.login_find_pwd_tv:
                showFindPasswordDialog();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view with
        // findViewById.
        setContentView(R.layout.account_act_login_pwd);
        initViews();
        initPresenter();
        trackStartupPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Releases the presenter when the activity is destroyed.
            presenter.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is applied again on each resume, for example after coming back from
        // registration or the web view.
        Utils.setImmersiveMode(this);
    }

}

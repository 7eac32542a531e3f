/*
 * Drives a login screen with two WeChat paths and wraps both button actions in MediaPlayAspect's
 * around advice. A tap on the login row either asks the presenter for a ticket, when Cfg.isYunbu()
 * holds and WeChat is not installed, or starts client authorization, whose result comes back as an
 * AuthState event handled by onWechatCallback. The ticket path signs a request, starts
 * diffDevOAuth, shows the returned QR image in a dialog and, when the listener reports code 0,
 * passes the auth code to the presenter, which answers through onLoginSuccess or showError. The
 * qrCodeDialog field marks the current dialog, and clearing it before dismissal keeps the dismiss
 * callback from stopping authorization. Static join point parts are built once in the static block
 * and reused by both wrapped methods.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evronia.lib.common.utils.LogUtil;
import com.evronia.lib.common.view.round.RoundLinearLayout;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.event.QrCodeScannedEvent;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.module.account.mvp.contract.LoginContract;
import com.evronia.yayagushi.module.account.mvp.model.UserDataModel;
import com.evronia.yayagushi.module.account.mvp.presenter.LoginPresenter;
import com.evronia.yayagushi.module.account.ui.fragment.QrCodeDialogFragment;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.social.auth.factory.ClientAuthFactory;
import com.evronia.yayagushi.social.auth.model.AuthState;
import com.evronia.yayagushi.social.auth.model.AuthTicketInfo;
import com.evronia.yayagushi.social.auth.model.AuthWeChatToken;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.MainCfg;
import com.evronia.yayagushi.utils.PayUtil;
import com.evronia.yayagushi.utils.TextSpanUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZeusLoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.View, OAuthListener {

    /**
     * Set once by initJoinPoints and shared by every call of finishActivity; it is null until the
     * static block has run.
     */
    private static JoinPoint.StaticPart finishActivityStaticPart;

    /**
     * Filled lazily from the MediaPlayApply annotation on finishActivity on its first run, then
     * reused so reflection happens once.
     */
    private static Annotation finishActivityAnnotation;

    /**
     * This field and wxLoginAnnotation play the same roles as the two fields above, for wxLogin.
     */
    private static JoinPoint.StaticPart wxLoginStaticPart;

    private static Annotation wxLoginAnnotation;

    private ImageView ivBack;

    private RoundLinearLayout wxLoginLayout;

    /**
     * Created in onCreate and released in onDestroy; its results come back through the
     * LoginContract.View methods of this class.
     */
    private LoginPresenter presenter;

    /**
     * Holds only the dialog currently on screen; it is set to null before a dismissal made by
     * code, so that dialog's dismiss callback can tell it is no longer current.
     */
    private QrCodeDialogFragment qrCodeDialog;

    /**
     * This activity is registered as its listener in startWxAuth and stays so until stopWxAuth
     * removes it.
     */
    private IDiffDevOAuth diffDevOAuth;

    private TextView protocolTv;

    static {
        // Must run before any click, because wxLogin and finishActivity build their join points
        // from the static parts it sets.
        initJoinPoints();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected String getPageTitle() {
        return "云步登录页";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zeus_login);
        // Views are bound first because initProtocolText and bindClickListeners use the fields set
        // here.
        initViews();
        initPresenter();
        initProtocolText();
        bindClickListeners();
    }

    private void initViews() {
        wxLoginLayout = findViewById(R.id.rl_wx_login);
        protocolTv = findViewById(R.id.protocol_tv);
        ivBack = findViewById(R.id.iv_back);
    }

    private void initProtocolText() {
        // The two span strings pair by index with the two listeners below: the first opens the
        // user agreement URL, the second the privacy URL.
        String[] spanArray = new String[]{getString(R.string.user_login_protocol), getString(R.string.user_login_privacy)};
        String totalText = getString(R.string.account_login_protocol);

        TextSpanUtil.applyUnderlinedTextSpans(protocolTv, spanArray, totalText, getResources().getColor(R.color.color_3090ea), getResources().getDimensionPixelSize(R.dimen.dimen_13), new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWebPage(MainCfg.userAgreementUrl, getString(R.string.user_login_protocol));
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWebPage(MainCfg.privacyUrl, getString(R.string.user_login_privacy));
                    }
                }
        });
    }

    private void openWebPage(String url, String title) {
        JumpManager.openUrl(this, 26, url, title, false);
    }

    private void initPresenter() {
        presenter = new LoginPresenter(new UserDataModel(), this);
        // Fetched once here, so stopWxAuth in onDestroy reaches the same instance that startWxAuth
        // used.
        diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
    }

    private void bindClickListeners() {
        wxLoginLayout.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the login row and the back icon get this listener; any other id falls through with
        // no action.
        switch (v.getId()) {
            case R.id.rl_wx_login:
                wxLogin();
                break;
            case R.id.iv_back:
                finishActivity();
                break;
        }
    }

    // Runs the login body through MediaPlayAspect so the click sound is played.
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void wxLogin() {
        try {
            JoinPoint joinPoint = Factory.makeJP(wxLoginStaticPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            // The closure carries the activity and the join point, and its run method calls
            // wxLoginAdvice with these two values.
            Object[] closureState = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = wxLoginAnnotation;
            // The first call reads the annotation by reflection and caches it; a
            // NoSuchMethodException here goes to sneakyThrow like any other throwable.
            if (annotation == null) {
                annotation = ZeusLoginActivity.class.getDeclaredMethod("wxLogin").getAnnotation(MediaPlayApply.class);
                wxLoginAnnotation = annotation;
            }
            // The login body runs only if the aspect proceeds on this join point.
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Takes the QR ticket path only when Cfg.isYunbu() holds and WeChat is not installed; in every
     * other case, including a build where isYunbu() is false and WeChat is missing, it authorizes
     * through the client built with type 1.
     */
    static final void wxLoginAdvice(ZeusLoginActivity activity, JoinPoint joinPoint) {
        if (Cfg.isYunbu() && !PayUtil.isWeChatInstalled(activity)) {
            activity.presenter.getAuthTicket();
        } else {
            ClientAuthFactory.createClient(activity, 1).authorize();
        }
    }

    // Runs the finish body through MediaPlayAspect so the click sound is played.
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void finishActivity() {
        try {
            JoinPoint joinPoint = Factory.makeJP(finishActivityStaticPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] closureState = {this, joinPoint};
            // Same closure pattern as wxLogin, with AjcClosure1 routing to finishActivityAdvice.
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = finishActivityAnnotation;
            if (annotation == null) {
                annotation = ZeusLoginActivity.class.getDeclaredMethod("finishActivity").getAnnotation(MediaPlayApply.class);
                finishActivityAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void finishActivityAdvice(ZeusLoginActivity activity, JoinPoint joinPoint) {
        activity.finish();
    }

    @Override
    public void onQrcodeScanned() {
        LogUtil.log(3, "tester.arcode", "onQrcodeScanned");
        // The scan event is posted only while a QR dialog is current, so a scan callback after
        // dismissal posts nothing.
        if (qrCodeDialog != null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new QrCodeScannedEvent(true));
        }
    }

    @Override
    public void onTicketReceived(AuthTicketInfo authTicketInfo) {
        try {
            showLoading(true);
            // One millisecond timestamp string fills both the nonce and the timestamp slots of the
            // auth call.
            String timestamp = String.valueOf(System.currentTimeMillis());
            // Keys are in alphabetical order and the same timestamp is passed as both nonce and
            // timestamp to startWxAuth, so the signed fields match the auth call, e.g.
            // "appid=A&noncestr=T&sdk_ticket=K&timestamp=T".
            String signSource = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s", Cfg.getWxAppId(), timestamp, authTicketInfo.ticket, timestamp);
            startWxAuth("snsapi_userinfo", timestamp, timestamp, Utils.sha1Hex(signSource));
        } catch (Exception e) {
            // Exceptions are only printed; no error reaches the user from here.
            e.printStackTrace();
        }
    }

    @Override
    public void onAuthGotQrcode(String qrCodeUrl, byte[] bytes) {
        showLoading(false);
        // The old dialog is cleared first, so its dismiss callback sees a different current dialog
        // and does not stop the auth that produced this code; after an expired code, the fresh
        // ticket's QR replaces the old one this way without cancelling.
        dismissQrCodeDialog();
        showQrCodeDialog(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            showLoadingDialog(getString(R.string.load_login_text));
        } else {
            hideLoadingDialog();
        }
    }

    @Override
    public void showError(int errorNo, String strMsg) {
        // errorNo is not used; only the message is shown.
        ToastUtil.showText(strMsg);
    }

    @Override
    public void onLoginSuccess(UserDetail userDetail, int oauthType) {
        // Clearing the dialog before finishing keeps its dismiss callback from calling stopWxAuth.
        dismissQrCodeDialog();
        InteractionSendBroadcastHelper.sendLoginSuccess(this, userDetail);
        ToastUtil.showText(getString(R.string.tips_login_success));
        // Hands the launching intent back as result data together with RESULT_OK.
        setResult(Activity.RESULT_OK, getIntent());
        AccountHelper.refreshListenRecords(true);
        finish();
    }

    private void showQrCodeDialog(Bitmap bitmap) {
        // Once the activity is destroyed, the bitmap is dropped and qrCodeDialog keeps its
        // previous value.
        if (!Utils.isActivityDestroyed(this)) {
            qrCodeDialog = new QrCodeDialogFragment.Builder()
                    .setQrBitmap(bitmap)
                    .build();
            // Captured so the callback compares against this instance rather than whatever
            // qrCodeDialog points to later.
            final QrCodeDialogFragment shownDialog = qrCodeDialog;
            qrCodeDialog.setOnDismissCallback(new BaseDialogFragment.onDismissCallback() {
                @Override
                public void onDismiss() {
                    // Closing the dialog while it is still the current one stops the pending QR
                    // authorization.
                    if (qrCodeDialog == shownDialog) {
                        stopWxAuth();
                    }
                }
            });
            qrCodeDialog.show(getSupportFragmentManager(), "qr_code_dlg");
        }
    }

    private void dismissQrCodeDialog() {
        QrCodeDialogFragment qrCodeDialogFragment = this.qrCodeDialog;
        if (qrCodeDialogFragment != null) {
            // Nulling the field before dismiss is what lets the dismiss callback tell a close made
            // by code from a close by the user.
            this.qrCodeDialog = null;
            qrCodeDialogFragment.dismiss();
        }
    }

    private void startWxAuth(String scope, String nonceStr, String timeStamp, String signature) {
        // This activity is passed as the listener, so onQrcodeScanned, onAuthGotQrcode and
        // onAuthFinish are called back here.
        diffDevOAuth.auth(Cfg.getWxAppId(), scope, nonceStr, timeStamp, signature, this);
    }

    private void stopWxAuth() {
        IDiffDevOAuth iDiffDevOAuth = this.diffDevOAuth;
        // Null if onCreate did not reach initPresenter; then there is nothing to stop.
        if (iDiffDevOAuth != null) {
            iDiffDevOAuth.stopAuth();
            this.diffDevOAuth.removeListener(this);
        }
    }

    @Override // com.tencent.mm.opensdk.diffdev.OAuthListener
    public void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
        LogUtil.log(3, "tester.qrcode", oAuthErrCode.getCode() + "授权后");
        // Code 0 hands the auth code to the presenter, the same call the client path makes in
        // onWechatCallback.
        if (oAuthErrCode.getCode() == 0) {
            presenter.loginWithWeChatCode(authCode);
            return;
        }
        // Code -5 resets the scan state through QrCodeScannedEvent(false) and requests a new
        // ticket, which leads back through onTicketReceived to a fresh QR code; every other
        // nonzero code only shows a failure toast.
        if (oAuthErrCode.getCode() == -5) {
            ToastUtil.showText(getString(R.string.qr_code_login_overdue));
            EventBus.getDefault().post(new QrCodeScannedEvent(false));
            presenter.getAuthTicket();
        } else {
            ToastUtil.showText(getString(R.string.error_tips_login_faild));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatCallback(AuthState state) {
        if (state.status == 0) {
            // On status 0 the token is cast to AuthWeChatToken, and its response code takes the
            // same presenter path as the QR flow.
            AuthWeChatToken authWeChatToken = (AuthWeChatToken) state.baseToken;
            presenter.loginWithWeChatCode(authWeChatToken.getRespCode());
        } else {
            ToastUtil.showText(getString(R.string.error_tips_login_faild));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginPresenter loginPresenter = this.presenter;
        // The presenter is null if onCreate did not reach initPresenter, hence the check.
        if (loginPresenter != null) {
            loginPresenter.release();
        }
        // Stops any QR authorization still running and detaches this activity as its listener.
        stopWxAuth();
    }

    private static void initJoinPoints() {
        // Builds method-execution signatures for the two private no-argument void methods; the
        // trailing numbers are passed as given.
        Factory factory = new Factory("ZeusLoginActivity.java", ZeusLoginActivity.class);
        finishActivityStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "finishActivity", "com.evronia.yayagushi.module.account.ui.activity.ZeusLoginActivity",
                        "", "", "", "void"), 212);
        wxLoginStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "wxLogin", "com.evronia.yayagushi.module.account.ui.activity.ZeusLoginActivity",
                        "", "", "", "void"), 217);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so checked throwables pass through unchanged;
        // the RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            // Ignores args and reads the activity and join point from the state array given to the
            // constructor.
            ZeusLoginActivity.finishActivityAdvice((ZeusLoginActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }

    public static class AjcClosure3 extends AroundClosure {
        public AjcClosure3(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            // Same as AjcClosure1.run, but calls wxLoginAdvice.
            ZeusLoginActivity.wxLoginAdvice((ZeusLoginActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}

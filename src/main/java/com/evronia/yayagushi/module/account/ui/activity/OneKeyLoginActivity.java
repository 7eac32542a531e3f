/*
 * Shows a one-key phone login screen with the masked number passed in the intent, and offers
 * WeChat, SMS, password and, where Utils.isHuaweiBrand is true, ZeusSDKService login as
 * alternatives. onCreate binds views and builds the agreement text with two clickable spans. It
 * then checks the phone number and creates a LoginPresenter that takes this activity as its view,
 * so results come back through the LoginContract.View methods and an EventBus AuthState
 * subscriber. Each @MediaPlayApply method packs its real work into an AspectJ closure and hands it
 * to MediaPlayAspect, so that work runs only when the aspect proceeds the join point. A successful
 * login, or RESULT_OK from a page started with request code 100, closes this screen with
 * RESULT_OK.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.pay.sdk.ISDKConnectCallBack;
import com.evronia.lib.pay.sdk.UnionSDKModuleTool;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.contanst.EventParam;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.module.account.mvp.contract.LoginContract;
import com.evronia.yayagushi.module.account.mvp.model.UserDataModel;
import com.evronia.yayagushi.module.account.mvp.presenter.LoginPresenter;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.social.auth.factory.ClientAuthFactory;
import com.evronia.yayagushi.social.auth.listener.OnClientAuthListener;
import com.evronia.yayagushi.social.auth.model.AuthBaseToken;
import com.evronia.yayagushi.social.auth.model.AuthState;
import com.evronia.yayagushi.social.auth.model.AuthTicketInfo;
import com.evronia.yayagushi.social.auth.model.AuthWeChatToken;
import com.evronia.yayagushi.statistics.StatisticsManager;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.MainCfg;
import com.evronia.yayagushi.utils.MatcherUtils;
import com.evronia.yayagushi.utils.OneKeyLoginHelper;
import com.evronia.yayagushi.utils.TextSpanUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;
import com.evronia.yayagushi.view.BtnPressShapeLayout;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneKeyLoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.View {

    private static JoinPoint.StaticPart finishActivityPart = null;
    private static Annotation finishActivityAnnotation;
    private static JoinPoint.StaticPart thirdLoginPart = null;
    private static Annotation thirdLoginAnnotation;
    private static JoinPoint.StaticPart oneKeyLoginPart = null;
    private static Annotation oneKeyLoginAnnotation;
    private static JoinPoint.StaticPart userLoginPart = null;
    private static Annotation userLoginAnnotation;
    private static JoinPoint.StaticPart wxLoginPart = null;
    private static Annotation wxLoginAnnotation;

    static {
        // Java runs static initializers in textual order. This block sits after the '= null' field
        // initializers, so the parts it sets are not reset afterwards; moving it above them would
        // leave every part null.
        initJoinPoints();
    }

    /**
     * Created in initialize and released in onDestroy. The one-key token callback and the WeChat
     * subscriber call it without a null check, so they rely on onCreate having completed.
     */
    LoginPresenter presenter;
    private FontTextView phoneText;
    private FontTextView protocolText;
    private BtnPressShapeLayout loginButton;
    private Group hwGroup;

    /**
     * Builds one method-execution static part per wrapped method. Each signature names a method
     * with no parameters and a void return, which matches the getDeclaredMethod lookups done in
     * the wrapper bodies.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("OneKeyLoginActivity.java", OneKeyLoginActivity.class);
        finishActivityPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "finishActivity", "com.evronia.yayagushi.module.account.ui.activity.OneKeyLoginActivity", "", "", "", "void"), 181);
        thirdLoginPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "thirdLogin", "com.evronia.yayagushi.module.account.ui.activity.OneKeyLoginActivity", "", "", "", "void"), 186);
        oneKeyLoginPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "oneKeyLogin", "com.evronia.yayagushi.module.account.ui.activity.OneKeyLoginActivity", "", "", "", "void"), 198);
        userLoginPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "userLogin", "com.evronia.yayagushi.module.account.ui.activity.OneKeyLoginActivity", "", "", "", "void"), 287);
        wxLoginPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "wxLogin", "com.evronia.yayagushi.module.account.ui.activity.OneKeyLoginActivity", "", "", "", "void"), 292);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_onekey_login);
        setPageCode("k5");

        // Views must be bound first, because setupProtocolText and initialize write to
        // protocolText, phoneText and hwGroup.
        bindViews();

        setupProtocolText();

        initialize();

        // Listeners are attached even after initPhoneNumber has called finish(), since finish()
        // only schedules closing and onCreate keeps running to the end.
        bindClickListeners();
    }

    private void bindViews() {
        this.phoneText = findViewById(R.id.tv_phone);
        this.protocolText = findViewById(R.id.tv_protocol);
        this.loginButton = findViewById(R.id.tv_login);
        this.hwGroup = findViewById(R.id.group_hw);
    }

    protected void setupProtocolText() {
        // One operator flag drives both the agreement text and the label of the second span. The
        // same flag goes to OperatorAgreementClickListener, so the tapped label and the page it
        // opens refer to the same operator.
        boolean isTelecom = OneKeyLoginHelper.getInstance().isChinaTelecomOperator(this);

        String second = getResources().getString(R.string.user_agreement_one_key_login);
        if (isTelecom) {
            second = getResources().getString(R.string.user_agreement_one_key_login_telecom);
        }

        String secondLabelProtocol = getString(R.string.user_agreement_tellcom_one_key_login_desc);
        if (!isTelecom) {
            secondLabelProtocol = getString(R.string.user_agreement_cmcc_one_key_login_desc);
        }

        protocolText.setText(Html.fromHtml(second));

        // Labels and listeners are matched by array index. Label 0, the user protocol, opens UserAgreementClickListener;
        // label 1, the operator agreement, opens OperatorAgreementClickListener.
        TextSpanUtil.applyUnderlinedTextSpans(protocolText,
                new String[]{getString(R.string.user_login_protocol),
                        secondLabelProtocol},
                second,
                getResources().getColor(R.color.color_3090ea),
                getResources().getDimensionPixelSize(R.dimen.dimen_13),

                //协议点击打开网页
                new View.OnClickListener[]{
                        new UserAgreementClickListener(this),
                        new OperatorAgreementClickListener(this, isTelecom)
                }
        );
    }

    /**
     * Both span listeners call back into this method, so the activity opens either agreement page
     * through the same JumpManager route and flag.
     */
    void openWebPage(String url, String title) {
        JumpManager.openUrl(this, 26, url, title, false);
    }

    /**
     * Phone setup runs before the presenter exists. Even when initPhoneNumber finishes the
     * activity, the scrip request and the presenter creation below still run.
     */
    private void initialize() {
        initPhoneNumber();
        updateGroupVisibility();

        OneKeyLoginHelper.getInstance().requestPhoneScrip(null);

        // The presenter receives this activity as its LoginContract.View; showLoading, showError
        // and onLoginSuccess below are the calls through which it reports back.
        presenter = new LoginPresenter(new UserDataModel(), this);
    }

    @Override
    protected String getPageTitle() {
        return "一键登录页";
    }

    private void bindClickListeners() {
        this.findViewById(R.id.ll_wx_bg).setOnClickListener(this);
        this.findViewById(R.id.ll_sms_bg).setOnClickListener(this);
        this.findViewById(R.id.iv_close).setOnClickListener(this);
        this.findViewById(R.id.ll_pwd_bg).setOnClickListener(this);
        this.findViewById(R.id.ll_hw_bg).setOnClickListener(this);
        // The one-key button uses BtnPressShapeLayout's own listener rather than onClick, and it
        // routes to the sound-wrapped oneKeyLogin.
        this.loginButton.setOnBtnClickListener(new BtnPressShapeLayout.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                OneKeyLoginActivity.this.oneKeyLogin();
            }
        });
    }

    /**
     * Reads the number from the "securityphone" extra. A value accepted by isValidPhoneNumber
     * keeps its first three characters and everything from index 7 on, with **** in between, so an
     * 11-character value 12345678901 shows as 123****8901. Any rejected value opens the same page
     * the SMS button opens, with key_not_jump set, and closes this one.
     */
    private void initPhoneNumber() {
        String phone = getIntent().getStringExtra("securityphone");
        if (MatcherUtils.isValidPhoneNumber(phone)) {
            // substring(7) needs at least seven characters; this branch relies on
            // isValidPhoneNumber having accepted the value.
            phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        } else {
            JumpUtils.getInstance()
                    .createParameter(31)
                    .putBoolean("key_not_jump", true)
                    .start(this);
            finish();
        }
    }

    private void updateGroupVisibility() {
        // connectZeusSdk repeats the same brand check, so the SDK login is skipped on other brands
        // even if a click reaches it.
        hwGroup.setVisibility(Utils.isHuaweiBrand() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(final int code, String error) {
        // The numeric code is ignored; only the message text is toasted.
        ToastUtil.showText(error);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showProgressDialog(getString(R.string.load_login_text));
        } else {
            hideProgressDialog();
        }
    }

    /**
     * Type 7 is the value requestOneKeyToken passes, so only one-key logins record the success
     * event. Every type then broadcasts the login, toasts, returns RESULT_OK, refreshes listen
     * records and closes.
     */
    @Override
    public void onLoginSuccess(UserDetail userDetail, int type) {
        // 7: one-key phone login
        if (type == 7) {
            // The user id is read from AccountHelper at this moment, so the recorded value is
            // whatever AccountHelper holds once the login has been reported.
            StatisticsManager.getInstance().recordCustomEvent(new EventParam("event_onekey_login_success_count", 60, String.valueOf(AccountHelper.getUserId())));
        }
        InteractionSendBroadcastHelper.sendLoginSuccess(this, userDetail);
        ToastUtil.showText(getString(R.string.tips_login_success));
        // The intent that started this activity is returned as the result data, so the caller gets
        // back the extras it sent.
        setResult(RESULT_OK, getIntent());
        AccountHelper.refreshListenRecords(true);
        finish();
    }

    @Override
    public void onTicketReceived(AuthTicketInfo authTicketInfo) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SMS page and AccountLoginActivity are both started with request code 100. RESULT_OK
        // from either closes this page with RESULT_OK; any other result keeps it open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Copying the field into a local keeps the null check and the call on the same reference.
        // The presenter is null only if initialize never ran.
        LoginPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Runs on the main thread for each AuthState posted to EventBus. Status 0 takes the success
     * path: the base token is cast to AuthWeChatToken and its response code goes to the presenter.
     * Any other status only shows the login-failed toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatCallback(AuthState authState) {
        if (authState.status == 0) {
            AuthWeChatToken weChatAuthBaseToken = (AuthWeChatToken) authState.baseToken;
            presenter.loginWithWeChatCode(weChatAuthBaseToken.getRespCode());
            return;
        }
        ToastUtil.showText(getString(R.string.error_tips_login_faild));
    }

    @Override
    public void onClick(View v) {
        // ll_sms_bg is handled inline, and the other four ids go to sound-wrapped methods. Ids not
        // listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.iv_close:
                finishActivity();
                break;
            case R.id.ll_wx_bg:
                wxLogin();
                break;
            case R.id.ll_sms_bg:
                // Same target and flag as the invalid-phone fallback, but started for result with
                // code 100. This page closes when onActivityResult receives RESULT_OK.
                JumpUtils.getInstance()
                        .createParameter(31)
                        .putBoolean("key_not_jump", true)
                        .startForResult(this, 100);
                break;
            case R.id.ll_pwd_bg:
                userLogin();
                break;
            case R.id.ll_hw_bg:
                thirdLogin();
                break;
            default:
                break;
        }
    }

    // The annotated methods below hand their bodies to MediaPlayAspect through a closure.
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void finishActivity() {
        // This pattern is shared by all five wrappers: build a JoinPoint for this call, pack
        // {this, joinPoint} as closure state, link the closure into a ProceedingJoinPoint, and
        // pass it with the cached annotation to playClickSound. closeActivity runs only if the
        // aspect proceeds.
        try {
            JoinPoint joinPoint = Factory.makeJP(finishActivityPart, this, this);
            MediaPlayAspect instance = MediaPlayAspect.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            ProceedingJoinPoint linkClosureAndJoinPoint = new CloseClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = finishActivityAnnotation;
            // The reflective lookup happens only while the cache is empty; later calls reuse the
            // stored annotation.
            if (annotation == null) {
                annotation = OneKeyLoginActivity.class.getDeclaredMethod("finishActivity").getAnnotation(MediaPlayApply.class);
                finishActivityAnnotation = annotation;
            }
            instance.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable e) {
            // rethrow throws the caught Throwable itself, including checked ones such as
            // NoSuchMethodException from getDeclaredMethod, without wrapping it. The outer throw
            // is never reached; it only lets the catch block end on a throw.
            throw rethrow(e);
        }
    }

    /**
     * Body of finishActivity, reached through CloseClosure.run with the host taken from closure
     * state index 0.
     */
    static final void closeActivity(final OneKeyLoginActivity host, JoinPoint joinPoint) {
        host.finish();
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void oneKeyLogin() {
        try {
            JoinPoint joinPoint = Factory.makeJP(oneKeyLoginPart, this, this);
            MediaPlayAspect instance = MediaPlayAspect.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            ProceedingJoinPoint linkClosureAndJoinPoint = new RequestTokenClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = oneKeyLoginAnnotation;
            if (annotation == null) {
                annotation = OneKeyLoginActivity.class.getDeclaredMethod("oneKeyLogin").getAnnotation(MediaPlayApply.class);
                oneKeyLoginAnnotation = annotation;
            }
            instance.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Body of oneKeyLogin. A rapid repeat click, or a missing network, stops the call before any
     * token is requested, and only the network case shows a toast. A received token goes to the
     * presenter with an empty openId and type 7, which onLoginSuccess counts as a one-key login; a
     * failure shows the login-failed toast.
     */
    static final void requestOneKeyToken(final OneKeyLoginActivity host, JoinPoint joinPoint) {
        if (Utils.isRapidClick()) {
            return;
        }

        if (!NetUtil.isConnected(host)) {
            ToastUtil.showText(host.getResources().getString(R.string.tips_error_remark));
            return;
        }

        OneKeyLoginHelper.getInstance().requestToken(new OneKeyLoginHelper.OneKeyLoginTokenListener() {
            @Override
            public void onTokenReceived(String token) {
                // host is final and captured, so the callback reaches the presenter of the
                // activity that made the request.
                host.presenter.thirdPartyLogin("", token, 7);
            }

            @Override
            public void onTokenFailed() {
                ToastUtil.showText(host.getString(R.string.error_tips_login_faild));
            }
        });
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void thirdLogin() {
        try {
            JoinPoint joinPoint = Factory.makeJP(thirdLoginPart, this, this);
            MediaPlayAspect instance = MediaPlayAspect.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            ProceedingJoinPoint linkClosureAndJoinPoint = new ConnectZeusClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = thirdLoginAnnotation;
            if (annotation == null) {
                annotation = OneKeyLoginActivity.class.getDeclaredMethod("thirdLogin").getAnnotation(MediaPlayApply.class);
                thirdLoginAnnotation = annotation;
            }
            instance.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Body of thirdLogin. It starts the SDK login by service class name with parameter 1, and only
     * when Utils.isHuaweiBrand is true; otherwise the click has no effect.
     */
    static final void connectZeusSdk(final OneKeyLoginActivity host, JoinPoint joinPoint) {
        if (Utils.isHuaweiBrand()) {
            UnionSDKModuleTool.loginSdk(host, "com.evronia.lib.pay.zeus.ZeusSDKService", 1, new ISDKConnectCallBack() {
            });
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void userLogin() {
        try {
            JoinPoint joinPoint = Factory.makeJP(userLoginPart, this, this);
            MediaPlayAspect instance = MediaPlayAspect.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            ProceedingJoinPoint linkClosureAndJoinPoint = new AccountLoginClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = userLoginAnnotation;
            if (annotation == null) {
                annotation = OneKeyLoginActivity.class.getDeclaredMethod("userLogin").getAnnotation(MediaPlayApply.class);
                userLoginAnnotation = annotation;
            }
            instance.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Body of userLogin. Request code 100 ties the result to onActivityResult, which closes this
     * page when the account login returns RESULT_OK.
     */
    static final void openAccountLogin(final OneKeyLoginActivity host, JoinPoint joinPoint) {
        Intent intent = new Intent(host, AccountLoginActivity.class);
        host.startActivityForResult(intent, 100);
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void wxLogin() {
        try {
            JoinPoint joinPoint = Factory.makeJP(wxLoginPart, this, this);
            MediaPlayAspect instance = MediaPlayAspect.getInstance();
            Object[] args = new Object[]{this, joinPoint};
            ProceedingJoinPoint linkClosureAndJoinPoint = new WeChatAuthClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = wxLoginAnnotation;
            if (annotation == null) {
                annotation = OneKeyLoginActivity.class.getDeclaredMethod("wxLogin").getAnnotation(MediaPlayApply.class);
                wxLoginAnnotation = annotation;
            }
            instance.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Body of wxLogin. The client created with type 1 starts authorization; onWechatCallback is
     * the subscriber here that handles AuthState events.
     */
    static final void authWithWeChat(final OneKeyLoginActivity host, JoinPoint joinPoint) {
        ClientAuthFactory.createClient(host, 1).authorize();
    }

    /**
     * Generic throw helper. The cast to T is erased, so any Throwable, checked or not, leaves
     * unchanged. The RuntimeException return type lets callers write throw rethrow(e), while the
     * actual throw happens inside this method.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Listener for span label 0. Its onClick is wrapped the same way as the activity methods, with
     * the View added to both the join point and the closure state.
     */
    static class UserAgreementClickListener implements View.OnClickListener {

        private static JoinPoint.StaticPart userAgreementPart = null;
        private static Annotation userAgreementAnnotation;

        static {
            initJoinPoints();
        }

        final OneKeyLoginActivity activity;

        UserAgreementClickListener(OneKeyLoginActivity activity) {
            this.activity = activity;
        }

        /**
         * The signature records onClick's single View parameter, which matches the
         * getDeclaredMethod("onClick", View.class) lookup below.
         */
        private static void initJoinPoints() {
            Factory factory = new Factory("OneKeyLoginActivity.java", UserAgreementClickListener.class);
            userAgreementPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.account.ui.activity.OneKeyLoginActivity$UserAgreementClickListener", "android.view.View", "view", "", "void"), 135);
        }

        /**
         * Opens MainCfg.userAgreementUrl with the same user_login_protocol string that labels the
         * span as its title.
         */
        static final void openUserAgreement(UserAgreementClickListener host, View v, JoinPoint joinPoint) {
            host.activity.openWebPage(MainCfg.userAgreementUrl, host.activity.getString(R.string.user_login_protocol));
        }


        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(userAgreementPart, this, this, v);
                Object[] args = new Object[]{this, v, joinPoint};
                MediaPlayAspect instance = MediaPlayAspect.getInstance();
                ProceedingJoinPoint linkClosureAndJoinPoint = new UserAgreementClosure(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = userAgreementAnnotation;
                if (annotation == null) {
                    annotation = UserAgreementClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    userAgreementAnnotation = annotation;
                }
                instance.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Closure for UserAgreementClickListener.onClick. Its state must be {listener, view, joinPoint}, in the order UserAgreementClickListener builds
         * it.
         */
        public static class UserAgreementClosure extends AroundClosure
        {
          public UserAgreementClosure(Object[] args){
            super(args);
          }

          @Override
          public Object run(Object[] state){
            Object[] closureState = this.state;
            // result stays null, which matches onClick's void return.
            Object result = null;

            UserAgreementClickListener.openUserAgreement((UserAgreementClickListener)closureState[0], (View)this.state[1], (JoinPoint)this.state[2]);

            return result;
          }
        }
    }

    /**
     * Listener for span label 1. The telecom flag is fixed at construction and chooses both the
     * URL and the title, so it has to be the flag setupProtocolText used for the label.
     */
    static class OperatorAgreementClickListener implements View.OnClickListener {

        private static JoinPoint.StaticPart operatorAgreementPart = null;
        private static Annotation operatorAgreementAnnotation;
        final OneKeyLoginActivity activity;
        final boolean telecom;

        static {
            initJoinPoints();
        }

        OperatorAgreementClickListener(OneKeyLoginActivity host, boolean telecom) {
            this.activity = host;
            this.telecom = telecom;
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("OneKeyLoginActivity.java", OperatorAgreementClickListener.class);
            operatorAgreementPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.account.ui.activity.OneKeyLoginActivity$OperatorAgreementClickListener", "android.view.View", "view", "", "void"), 142);
        }

        static final void openOperatorAgreement(OperatorAgreementClickListener host, View v, JoinPoint joinPoint) {
            // The flag selects one of two fixed operator pages and the matching description
            // string, the same strings setupProtocolText used for the span label.
            String url = host.telecom ? "http://m.kidstory.example/third/agreement/telecom" : "http://m.kidstory.example/third/agreement/mobile";
            String title = host.telecom ? host.activity.getString(R.string.user_agreement_tellcom_one_key_login_desc) : host.activity.getString(R.string.user_agreement_cmcc_one_key_login_desc);

            host.activity.openWebPage(url, title);
        }

        @Override
        @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
        public void onClick(View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(operatorAgreementPart, this, this, view);
                Object[] args = new Object[]{this, view, joinPoint};
                MediaPlayAspect instance = MediaPlayAspect.getInstance();
                ProceedingJoinPoint linkClosureAndJoinPoint = new OperatorAgreementClosure(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = operatorAgreementAnnotation;
                if (annotation == null) {
                    annotation = OperatorAgreementClickListener.class.getDeclaredMethod("onClick", View.class).getAnnotation(MediaPlayApply.class);
                    operatorAgreementAnnotation = annotation;
                }
                instance.playClickSound(linkClosureAndJoinPoint, (MediaPlayApply) annotation);
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Closure for OperatorAgreementClickListener.onClick. Its state must be {listener, view, joinPoint}, in the order OperatorAgreementClickListener builds
         * it.
         */
        public static class OperatorAgreementClosure extends AroundClosure
        {
            public OperatorAgreementClosure(Object[] args){
                super(args);
            }

            @Override
            public Object run(Object[] state){
                Object[] closureState = this.state;
                Object result = null;

                OperatorAgreementClickListener.openOperatorAgreement((OperatorAgreementClickListener)closureState[0], (View)this.state[1], (JoinPoint)this.state[2]);

                return result;
            }
        }
    }

    /**
     * On success this passes the token's openId and access token to the presenter with type 6; on
     * failure it shows the login-failed toast. Each callback reaches the presenter through the
     * activity field, so that field has to point at a created OneKeyLoginActivity first.
     */
    static class ThirdPartyAuthListener implements OnClientAuthListener {

        OneKeyLoginActivity activity;

        @Override
        public void onSuccess(int code, AuthBaseToken token) {
            this.activity.presenter.thirdPartyLogin(token.getOpenId(), token.getAccessToken(), 6);
        }

        @Override
        public void onFailure(int code, String message) {
            ToastUtil.showText(this.activity.getString(R.string.error_tips_login_faild));
        }
    }

    /**
     * The five closures below read their constructor state, not the run argument: state[0] is the
     * activity and state[1] the JoinPoint, in the two-element order every wrapper builds. This one
     * runs openAccountLogin for userLogin.
     */
    public static class AccountLoginClosure extends AroundClosure
    {
      public AccountLoginClosure(Object[] args){
          super(args);
      }

      @Override
      public Object run(Object[] args){
        OneKeyLoginActivity.openAccountLogin((OneKeyLoginActivity)state[0], (JoinPoint)state[1]);
        return null;
      }
    }

    /**
     * Runs closeActivity for finishActivity and returns null, because the wrapped method is void.
     */
    public static class CloseClosure extends AroundClosure {

        public CloseClosure(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            OneKeyLoginActivity.closeActivity((OneKeyLoginActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }

    /**
     * Runs connectZeusSdk for thirdLogin, with the same state layout as the other activity
     * closures.
     */
    public static class ConnectZeusClosure extends AroundClosure
    {
        public ConnectZeusClosure(Object[] args)
        {
            super(args);
        }

        @Override
        public Object run(Object[] args)
        {
            OneKeyLoginActivity.connectZeusSdk((OneKeyLoginActivity)state[0], (JoinPoint)state[1]);
            return null;
        }
    }

    /**
     * Runs requestOneKeyToken for oneKeyLogin, so the click-speed and network checks apply only
     * once the aspect proceeds.
     */
    public static class RequestTokenClosure extends AroundClosure
    {
        public RequestTokenClosure(Object[] args)
        {
            super(args);
        }

        @Override
        public Object run(Object[] args)
        {
            OneKeyLoginActivity.requestOneKeyToken((OneKeyLoginActivity)state[0], (JoinPoint)state[1]);
            return null;
        }
    }

    /**
     * Runs authWithWeChat for wxLogin and returns null, because the wrapped method is void.
     */
    public static class WeChatAuthClosure extends AroundClosure
    {
      public WeChatAuthClosure(Object[] args){
          super(args);
      }

      @Override
      public Object run(Object[] args){
          OneKeyLoginActivity.authWithWeChat((OneKeyLoginActivity)state[0], (JoinPoint)state[1]);
        return null;
      }
    }
}

/*
 * Security settings screen that shows whether the user has a bound phone and Wx account and runs
 * binding, signing out and account logoff. Row clicks go through onClick; bindPhone and bindWx
 * first pass a login check, and each of the four private actions then reaches its body through
 * MediaPlayAspect.playClickSound and an AjcClosure. Logoff has two phases: requestLogoff(1) asks
 * the server whether logoff is allowed, then a confirm dialog leads to a phone code or to
 * SafeLockActivity, both ending in requestLogoff(2). Server calls run on the io scheduler, report
 * on the main thread and are collected in disposables, which onViewCreated creates and onDestroy
 * disposes. EventBus events for login, phone and Wx changes redraw the rows from AccountHelper
 * through refreshBindState.
 */
package com.evronia.yayagushi.module.setting.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.LoginAspect;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.LoginCheck;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.event.BindPhoneSuccessEvent;
import com.evronia.yayagushi.event.LoginSuccessEvent;
import com.evronia.yayagushi.event.UnBindWxEvent;
import com.evronia.yayagushi.event.UpdatePhoneEvent;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.module.account.ui.dialog.PhoneCodeDialogFragment;
import com.evronia.yayagushi.module.setting.ui.activity.SafeLockActivity;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.server.SyncRecentDataHelper;
import com.evronia.yayagushi.social.auth.factory.ClientAuthFactory;
import com.evronia.yayagushi.social.auth.model.AuthBaseToken;
import com.evronia.yayagushi.social.auth.model.AuthState;
import com.evronia.yayagushi.social.auth.model.AuthWeChatToken;
import com.evronia.yayagushi.social.constant.Authorize;
import com.evronia.yayagushi.task.ErrorCodeHelper;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;
import com.evronia.yayagushi.view.AccountBindView;
import com.evronia.yayagushi.view.BtnPressShapeLayout;
import com.evronia.yayagushi.view.dialog.Custom2DialogFragment;
import com.evronia.yayagushi.view.dialog.LoadingDialogFragment;
import com.evronia.yayagushi.view.dialog.LogoffSuccessDialogFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecuritySettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static parts made once by initJoinPoints; each click builds a fresh join point from the
     * matching one.
     */
    private static JoinPoint.StaticPart verifyOrLogoffPart = null;
    private static Annotation verifyOrLogoffAnnotation;
    private static JoinPoint.StaticPart bindPhonePart = null;
    private static Annotation bindPhoneAnnotation;
    private static JoinPoint.StaticPart bindWxPart = null;
    private static Annotation bindWxAnnotation;
    private static JoinPoint.StaticPart loginOutPart = null;
    private static Annotation loginOutAnnotation;

    private AccountBindView bindPhoneView;
    private AccountBindView bindWxView;
    private AccountBindView logoffAccountView;
    private BtnPressShapeLayout logoutButton;
    /**
     * Null until onViewCreated, so requestLogoff, bindWxAccount and refreshUserDetail must only
     * run after the view is created.
     */
    private CompositeDisposable disposables;
    /**
     * Last loading dialog shown; hideLoadingDialog dismisses it but leaves the field set.
     */
    private LoadingDialogFragment loadingDialog;

    static {
        initJoinPoints();
    }

    /**
     * 注销相关交互
     * 1->校验能否注销 2->注销
     */
    private void requestLogoff(int type,String code,PhoneCodeDialogFragment dialog) {
        // Phase 1 is sent with an empty code and no dialog; phase 2 carries the code typed in
        // PhoneCodeDialogFragment, or an empty code after SafeLockActivity, plus the dialog to
        // close on success.
        disposables.add(ServerFactory.getResourceServer().logoff(type, code)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Placed below subscribeOn, this runs on the subscribing thread, the main
                        // thread for clicks, before the request leaves.
                        showLoadingDialog(getResources().getString(R.string.loading_text));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures hide the loading dialog and show a generic
                        // logoff error toast.
                        hideLoadingDialog();
                        ToastUtil.showText(getResources().getString(R.string.account_logoff_error));
                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        hideLoadingDialog();
                        int status = dataResult.status;
                        // Limit statuses choose their message: 121027 gives vip_account_msg,
                        // 121028 autopay_account_msg, 121029 coin_account_msg, and 121030 falls
                        // through to author_account_msg.
                        if(isAccountLimited(status)){
                            showLimitDialog(status == 121027 ? getResources().getString(R.string.vip_account_msg)
                                    : status == 121028 ? getResources().getString(R.string.autopay_account_msg)
                                    : status == 121029 ? getResources().getString(R.string.coin_account_msg) : getResources().getString(R.string.author_account_msg));
                        }else if(status == 0){
                            // Phase 1 succeeded; the confirm dialog branches on whether the saved
                            // user has a bound phone.
                            if(type == 1){
                                showLogoffConfirm(AccountHelper.loadUserInfo().isBindPhone());
                            }else {
                                // Signing out starts before the success dialog opens; the rows
                                // underneath show the signed-out state once local data is synced.
                                logout();
                                showLogoffSuccessDialog();
                                // Null when phase 2 followed SafeLockActivity; the code dialog
                                // closes only on success, so after an error it stays open for
                                // another code.
                                if(dialog!=null){
                                    dialog.dismiss();
                                }
                            }
                        }else {
                            // Any other status shows the message ErrorCodeHelper maps for it, with
                            // account_logoff_error as the fallback.
                            ToastUtil.showText(ErrorCodeHelper.getInstance().getErrorMessage(status,getResources().getString(R.string.account_logoff_error)));
                        }
                    }
                }));
    }

    /**
     * Only these four statuses count as limits; 0 and every other code are left to requestLogoff's
     * other branches.
     */
    private boolean isAccountLimited(int status) {
        return status == 121027 ||
                status == 121028 ||
                status == 121029 ||
                status == 121030;
    }

    private void showLogoffSuccessDialog() {
        // Nothing is shown if the activity is gone; the dialog goes on the activity's
        // FragmentManager rather than the child one used by the bind dialogs.
        if(!Utils.isActivityDestroyed(getActivity())){
            LogoffSuccessDialogFragment logoffSuccessDialog = new LogoffSuccessDialogFragment.Builder()
                    .setConfirmBt(new LogoffSuccessDialogFragment.OnClickButtonListener() {
                        @Override
                        public void onConfirmClick(LogoffSuccessDialogFragment logoffSuccessDialog) {
                            logoffSuccessDialog.dismiss();
                        }
                    })
                    .build();

            logoffSuccessDialog.show(getActivity().getSupportFragmentManager(), "logoff_success_dialog");
        }

    }

    private void showLimitDialog(String msg) {
        if(!Utils.isActivityDestroyed(getActivity())){
            // Cancel visibility is set to GONE; both buttons only dismiss the dialog.
            Custom2DialogFragment limitDialog = new Custom2DialogFragment.Builder()
                    .setTitle(getResources().getString(R.string.coin_pay_notice_title))
                    .setMsg(msg)
                    .setCancelVisibility(View.GONE)
                    .setConfirmBt(getResources().getString(R.string.confirm), new Custom2DialogFragment.OnButtonClickListener() {
                        @Override
                        public void onClick(Custom2DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelBt(getResources().getString(R.string.cancel),new Custom2DialogFragment.OnButtonClickListener() {
                        @Override
                        public void onClick(Custom2DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            limitDialog.show(getActivity().getSupportFragmentManager(), "limit_dialog");
        }
    }

    /**
     * isBindPhone is the phone state read when phase 1 succeeded; with a phone the confirm button
     * opens the code dialog, otherwise SafeLockActivity with request code 1001, which
     * onActivityResult checks.
     */
    private void showLogoffConfirm(boolean isBindPhone) {
        if(!Utils.isActivityDestroyed(getActivity())){
            Custom2DialogFragment logoffDialog = new Custom2DialogFragment.Builder()
                    .setTitle(getResources().getString(R.string.coin_pay_notice_title))
                    .setMsg(getResources().getString(R.string.account_logoff_confirm))
                    .setConfirmBt(getResources().getString(R.string.account_logoff_confirm_btn), new Custom2DialogFragment.OnButtonClickListener() {
                        @Override
                        public void onClick(Custom2DialogFragment dialog) {
                            dialog.dismiss();
                            if(isBindPhone){
                                showPhoneCodeDialog();
                            }else {
                                startActivityForResult(new Intent(getActivity(), SafeLockActivity.class),1001);
                            }
                        }
                    })
                    .setCancelBt(getResources().getString(R.string.cancel),new Custom2DialogFragment.OnButtonClickListener() {
                        @Override
                        public void onClick(Custom2DialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            logoffDialog.show(getActivity().getSupportFragmentManager(), "confirm_dialog");
        }
    }


    private void showPhoneCodeDialog() {
        if(getActivity()!=null){
            // Submitting a code starts phase 2 with that code and hands over the dialog so
            // requestLogoff can dismiss it on success.
            DialogFragmentManager.showPhoneCodeDialog(getActivity().getSupportFragmentManager(), new PhoneCodeDialogFragment.LogoffSuccessListener() {
                @Override
                public void onCodeSubmitted(PhoneCodeDialogFragment dialog, String code) {
                    requestLogoff(2,code,dialog);
                }
            });
        }

    }

    private void showLoadingDialog(String msg) {
        // When the activity is destroyed nothing is shown and loadingDialog keeps its previous
        // value.
        if(!Utils.isActivityDestroyed(getActivity())){
            loadingDialog = DialogFragmentManager.showLoadingDialog(getActivity().getSupportFragmentManager(), msg);
        }
    }

    protected void hideLoadingDialog() {
        // Does nothing if no dialog was ever shown; called from the logoff callbacks and from
        // onDestroy.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the activity's inflater instead of the one passed in, and does not attach
        // the view to container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_frg_security_setting, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created only here, after onCreateView, so the first server call can happen no earlier
        // than this.
        disposables = new CompositeDisposable();

    }


    private void initViews(View rootView) {
        bindPhoneView = rootView.findViewById(R.id.bind_phone_view);
        bindWxView = rootView.findViewById(R.id.bind_wx_view);
        logoffAccountView = rootView.findViewById(R.id.logoff_account_view);
        bindPhoneView.setOnClickListener(this);
        bindWxView.setOnClickListener(this);
        logoffAccountView.setOnClickListener(this);
        logoutButton = (BtnPressShapeLayout) rootView.findViewById(R.id.tv_logout);
        // The logout button uses its own callback, not this fragment's onClick.
        logoutButton.setOnBtnClickListener(new BtnPressShapeLayout.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                loginOut();
            }
        });
        // Draws the rows once from the saved account state when the view is built.
        refreshBindState();

    }

    /**
     * Field initializers run when the fragment is constructed, so these listeners exist before
     * initViews calls refreshBindState.
     */
    private View.OnClickListener phoneClickListener = new SecuritySettingFragment$PhoneClickListener(this);

    private View.OnClickListener phoneChangeListener = new SecuritySettingFragment$PhoneChangeClickListener(this);

    private View.OnClickListener wxClickListener = new SecuritySettingFragment$WxClickListener(this);

    /**
     * Reads AccountHelper anew on each call; the phone row gets both phone listeners, the Wx row
     * is disabled once Wx is bound, and logout and logoff are hidden while logged out.
     */
    private void refreshBindState() {
        bindPhoneView.showPhoneView(AccountHelper.loadUserInfo().isBindPhone(), phoneClickListener,phoneChangeListener);
        bindWxView.showWxView(AccountHelper.loadUserInfo().isBindWx(), wxClickListener);
        bindWxView.setEnabled(!AccountHelper.loadUserInfo().isBindWx());
        logoutButton.setVisibility(AccountHelper.isLoggedIn()?View.VISIBLE:View.GONE);
        logoffAccountView.setVisibility(AccountHelper.isLoggedIn()?View.VISIBLE:View.GONE);
    }

    @LoginCheck
    @MediaPlayApply({"btn_default_click_voice.mp3"})
    private void bindPhone() {
        // Join point without arguments; it is cast to ProceedingJoinPoint for the login advice.
        JoinPoint joinPoint = Factory.makeJP(bindPhonePart, this, this);
        bindPhoneLoginAround(this, joinPoint, LoginAspect.getInstance(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Reached through SecuritySettingFragment$AjcClosure3 only after the login check and click
     * sound.
     */
    static final void showPhoneDialog(SecuritySettingFragment fragment, JoinPoint joinPoint) {
        DialogFragmentManager.showBindPhoneDialog(fragment.getChildFragmentManager());
    }

    // Login check around bindPhone: asks for login first, else runs the click-sound advice
    private static final void bindPhoneLoginAround(SecuritySettingFragment fragment, JoinPoint joinPoint, LoginAspect aspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        // bindPhone carries @LoginCheck, so a logged-out user is sent to login and the dialog
        // never opens.
        if (((MethodSignature) proceedingJoinPoint.getSignature()).getMethod().getAnnotation(LoginCheck.class) != null
                && !AccountHelper.isLoggedIn()) {
            LoginAspect.jumpToLogin(aspect);
        } else {
            bindPhoneMediaAround(fragment, proceedingJoinPoint);
        }
    }

    // Click-sound advice around the body of bindPhone
    private static final void bindPhoneMediaAround(SecuritySettingFragment fragment, JoinPoint joinPoint) {
        try {
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = {fragment, joinPoint};
            // State holds fragment then join point, the order SecuritySettingFragment$AjcClosure3
            // casts.
            ProceedingJoinPoint closure = new SecuritySettingFragment$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = bindPhoneAnnotation;
            if (annotation == null) {
                annotation = SecuritySettingFragment.class.getDeclaredMethod("bindPhone").getAnnotation(MediaPlayApply.class);
                bindPhoneAnnotation = annotation;
            }
            aspect.playClickSound(closure, (MediaPlayApply) annotation);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Creates an auth client of type 1 for the fragment's activity; AuthState events received by
     * onWechatCallback carry the binding on.
     */
    static final void startWxAuth(SecuritySettingFragment fragment, JoinPoint joinPoint) {
        ClientAuthFactory.createClient(fragment.getActivity(), 1).authorize();
    }

    @LoginCheck
    @MediaPlayApply({"btn_default_click_voice.mp3"})
    private void bindWx() {
        JoinPoint joinPoint = Factory.makeJP(bindWxPart, this, this);
        // Same two-stage path as bindPhone: login check first, then click-sound advice around
        // startWxAuth.
        bindWxLoginAround(this, joinPoint, LoginAspect.getInstance(), (ProceedingJoinPoint) joinPoint);
    }

    // Login check around bindWx: asks for login first, else runs the click-sound advice
    private static final void bindWxLoginAround(SecuritySettingFragment fragment, JoinPoint joinPoint, LoginAspect aspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        // A logged-out user goes to login and no authorization starts.
        if (((MethodSignature) proceedingJoinPoint.getSignature()).getMethod().getAnnotation(LoginCheck.class) != null
                && !AccountHelper.isLoggedIn()) {
            LoginAspect.jumpToLogin(aspect);
        } else {
            bindWxMediaAround(fragment, proceedingJoinPoint);
        }
    }

    // Click-sound advice around the body of bindWx
    private static final void bindWxMediaAround(SecuritySettingFragment fragment, JoinPoint joinPoint) {
        try {
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = {fragment, joinPoint};
            // State order must match SecuritySettingFragment$AjcClosure7's casts: fragment, join
            // point.
            ProceedingJoinPoint closure = new SecuritySettingFragment$AjcClosure7(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = bindWxAnnotation;
            if (annotation == null) {
                annotation = SecuritySettingFragment.class.getDeclaredMethod("bindWx").getAnnotation(MediaPlayApply.class);
                bindWxAnnotation = annotation;
            }
            aspect.playClickSound(closure, (MediaPlayApply) annotation);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onClick(View v) {
        // The phone row starts binding only when no phone is bound; the Wx row calls bindWx every
        // time, while refreshBindState disables the row once Wx is bound.
        switch (v.getId()){
            case R.id.bind_phone_view:
                if(!AccountHelper.loadUserInfo().isBindPhone()){
                    bindPhone();
                }
                break;
            case R.id.bind_wx_view:
                bindWx();
                break;
            case R.id.logoff_account_view:
                verifyOrLogoff();
                break;
        }
    }


    /**
     * Unlike bindPhone and bindWx there is no login check; the logoff row is hidden while logged
     * out.
     */
    @MediaPlayApply({"btn_default_click_voice.mp3"})
    private void verifyOrLogoff() {
        try {
            JoinPoint joinPoint = Factory.makeJP(verifyOrLogoffPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = {this, joinPoint};
            // State order fragment, join point matches SecuritySettingFragment$AjcClosure1.
            ProceedingJoinPoint closure = new SecuritySettingFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = verifyOrLogoffAnnotation;
            if (annotation == null) {
                annotation = SecuritySettingFragment.class.getDeclaredMethod("verifyOrLogoff").getAnnotation(MediaPlayApply.class);
                verifyOrLogoffAnnotation = annotation;
            }
            aspect.playClickSound(closure, (MediaPlayApply) annotation);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Phase 1 of logoff: type 1, empty code, no dialog to dismiss.
     */
    static final void verifyOrLogoffBody(SecuritySettingFragment fragment, JoinPoint joinPoint) {
        fragment.requestLogoff(1,"",null);
    }

    @MediaPlayApply({"btn_default_click_voice.mp3"})
    private void loginOut() {
        try {
            JoinPoint joinPoint = Factory.makeJP(loginOutPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = {this, joinPoint};
            // State order fragment, join point matches SecuritySettingFragment$AjcClosure11.
            ProceedingJoinPoint closure = new SecuritySettingFragment$AjcClosure11(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = loginOutAnnotation;
            if (annotation == null) {
                annotation = SecuritySettingFragment.class.getDeclaredMethod("loginOut").getAnnotation(MediaPlayApply.class);
                loginOutAnnotation = annotation;
            }
            aspect.playClickSound(closure, (MediaPlayApply) annotation);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static final void logoutBody(SecuritySettingFragment fragment, JoinPoint joinPoint) {
        // The toast appears before signing out is done; clearSession runs later on the main thread
        // when syncLocalData ends.
        ToastUtil.showText(fragment.getResources().getString(R.string.account_had_logout));
        fragment.logout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatCallback(AuthState authState) {
        // Status 0 carries a token whose code is bound on the server, 2 shows the cancel toast,
        // and any other status shows the failure toast.
        if (authState.status == 0) {
            // Assumes a status-0 token is an AuthWeChatToken; any other type fails this cast.
            String respCode = ((AuthWeChatToken) authState.baseToken).getRespCode();
            bindWxAccount(respCode);
        } else if (authState.status == 2) {
            ToastUtil.showText(getString(R.string.account_bind_wx_cancle));
        } else {
            ToastUtil.showText(getString(R.string.account_bind_wx_failed));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 returning RESULT_OK starts phase 2, with an empty code and no dialog;
        // any other result leaves the account as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            requestLogoff(2,"",null);
        }
    }

    private void bindWxAccount(String code) {
        // Two chained calls: the code is exchanged for a token with the app id and secret, then
        // the account is bound with that token's openId and access token; a failure in either
        // reaches onError.
        disposables.add(ServerFactory.getUserServer().authorize(Authorize.WECHAT_APP_ID, Cfg.getWxAppSecret(), code)
                .flatMap(new Function<AuthBaseToken, ObservableSource<DataResult>>() {
                    @Override
                    public ObservableSource<DataResult> apply(AuthBaseToken authToken) throws Exception {
                        return ServerFactory.getUserServer().bindThirdAccount(0, 3, authToken.getOpenId(), authToken.getAccessToken());
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtil.showErrorWithIcon(t, Utils.getStringById(R.string.account_bind_wx_failed), R.drawable.icon_failure_popup);
                    }

                    @Override
                    public void onNext(DataResult dataResult) {
                        ToastUtil.showTextWithIcon(Utils.getStringById(R.string.account_bind_wx_succeed), R.drawable.icon_successful_popup);
                        // Shows the bound state at once; refreshUserDetail then redraws every row
                        // once fresh details arrive.
                        bindWxView.showWxView(true, wxClickListener);
                        refreshUserDetail();
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSucceed(LoginSuccessEvent loginSuccessEvent) {
        // A login, or the LoginSuccessEvent posted by clearSession, redraws all rows.
        refreshBindState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnBindWxEvent unBindWxEvent) {
        // Unbinding is shown immediately; the fetched details then redraw every row.
        bindWxView.showWxView(false, wxClickListener);
        refreshUserDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePhoneEvent(UpdatePhoneEvent updatePhoneEvent) {
        refreshBindState();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindPhoneEvent(BindPhoneSuccessEvent bindPhoneSuccessEvent){
        refreshBindState();
    }
    private void logout() {
        // Signing out is asynchronous: only the sync starts here, and clearSession follows when it
        // finishes or fails.
        syncLocalData();
    }

    private void clearSession() {
        // Account data is cleared before refreshBindState so the rows are drawn in the logged-out
        // state.
        AccountHelper.logout();
        refreshBindState();
        // Posts LoginSuccessEvent after clearing, which this fragment's onLoginSucceed also
        // receives.
        EventBus.getDefault().post(new LoginSuccessEvent());
        if (getActivity() != null) {
            // The broadcast carries a null UserDetail and is skipped when the fragment is
            // detached.
            InteractionSendBroadcastHelper.sendLoginSuccess((Context) getActivity(), (UserDetail) null);
        }
        AccountHelper.refreshListenRecords(true);
    }

    private void syncLocalData() {
        // The emitter never emits; it completes after the sync and the clearing of listen records,
        // and only then is the local session cleared.
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                SyncRecentDataHelper.sync();
                ListenRecordDatabaseHelper.clearListenRecords();
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Void>() {
                    @Override
                    public void onNext(Void v) {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed sync or record clearing still clears the session, so signing
                        // out always finishes locally.
                        clearSession();
                    }

                    @Override
                    public void onComplete() {
                        clearSession();
                    }
                });
    }

    private void refreshUserDetail() {
        // Only the arrival of the result triggers redrawing; the UserDetail is not read here, and
        // errors are ignored, leaving the rows as they were.
        disposables.add(ServerFactory.getUserServer().getUserDetail()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserDetail>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onNext(UserDetail info) {
                        refreshBindState();
                    }
                }));
    }

    private static void initJoinPoints() {
        // Runs from the static initializer, so every static part exists before any click makes a
        // join point from it.
        Factory factory = new Factory("SecuritySettingFragment.java", SecuritySettingFragment.class);
        verifyOrLogoffPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "verifyOrLogoff",
                "com.evronia.yayagushi.module.setting.ui.fragment.SecuritySettingFragment", "", "", "", "void"), 143);
        bindPhonePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "bindPhone",
                "com.evronia.yayagushi.module.setting.ui.fragment.SecuritySettingFragment", "", "", "", "void"), 308);
        bindWxPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "bindWx", "com.evronia.yayagushi.module.setting.ui.fragment.SecuritySettingFragment",
                "", "", "", "void"), 314);
        loginOutPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "loginOut", "com.evronia.yayagushi.module.setting.ui.fragment.SecuritySettingFragment",
                "", "", "", "void"), 319);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Records the page view under key j6 each time the page becomes visible.
            recordPageView("j6");
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending server calls so their callbacks no longer reach this fragment's views,
        // then dismisses any loading dialog.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        hideLoadingDialog();
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Signs a user in by phone and password, by registration, by a third-party token or by a WeChat
 * authorization code, and fetches an auth ticket for the view. Each sign-in path builds an
 * observable of UserInfo and hands it, with a login type, to loginThen. loginThen chains the
 * user-detail fetch, runs the work on the io scheduler, and reports loading, success or a mapped
 * error back to LoginContract.View on the main thread. Every subscription is passed to
 * addDisposable.
 */
package com.evronia.yayagushi.module.account.mvp.presenter;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.event.LoginSuccessEvent;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.module.account.mvp.contract.LoginContract;
import com.evronia.yayagushi.module.account.mvp.model.UserDataModel;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.social.auth.model.AuthBaseToken;
import com.evronia.yayagushi.social.auth.model.AuthTicketInfo;
import com.evronia.yayagushi.task.ErrorCodeHelper;
import com.evronia.yayagushi.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends BasePresenter<UserDataModel, LoginContract.View> {

    /** The third-party type of a WeChat login. */
    private static final int TYPE_WECHAT = 1;

    public LoginPresenter(UserDataModel model, LoginContract.View rootView) {
        super(model, rootView);
    }

    public void login(String phone, String pwd) {
        // Phone and password sign-in passes type 0, so onLoginSuccess receives 0 rather than a
        // third-party type.
        loginThen(model.login(phone, pwd), 0);
    }

    /** Registers the phone and signs the new account in. */
    public void register(String phone, String pwd, String code) {
        loginThen(model.register(phone, pwd, code), 0);
    }

    public void thirdPartyLogin(String openId, String accessToken, int type) {
        // The caller's type is passed through unchanged, so the view learns which provider signed
        // the user in.
        loginThen(model.thirdPartyLogin(openId, accessToken, type), type);
    }

    /** Trades the WeChat code for its token, then logs in with it. */
    public void loginWithWeChatCode(String code) {
        // subscribeOn in loginThen sits downstream of this flatMap, so the code exchange also runs
        // on the io scheduler. A failure in either the exchange or the login lands in the same
        // onError.
        loginThen(model.authorizeWeChat(code).flatMap(new Function<AuthBaseToken, ObservableSource<UserInfo>>() {
            @Override
            public ObservableSource<UserInfo> apply(AuthBaseToken token) {
                return model.thirdPartyLogin(token.getOpenId(), token.getAccessToken(), TYPE_WECHAT);
            }
        }), TYPE_WECHAT);
    }

    public void getAuthTicket() {
        // Unlike the sign-in paths, this shows no loading state. The ticket goes straight to the
        // view on the main thread, and errors use the same mapping as logins.
        addDisposable(model.fetchAuthTicket()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AuthTicketInfo>() {
                    @Override
                    public void onNext(AuthTicketInfo authTicketInfo) {
                        rootView.onTicketReceived(authTicketInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * The login stores the token; the user's details are then loaded and handed on with the type.
     */
    private void loginThen(Observable<UserInfo> login, final int type) {
        rootView.showLoading(true);
        // The UserInfo value is ignored here. The flatMap only delays the detail fetch until the
        // login has emitted, so the fetch runs after the sign-in succeeded.
        addDisposable(login.flatMap(new Function<UserInfo, ObservableSource<UserDetail>>() {
                    @Override
                    public ObservableSource<UserDetail> apply(UserInfo userInfo) {
                        return model.fetchUserDetail();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserDetail>() {
                    @Override
                    public void onNext(UserDetail userDetail) {
                        // Loading is cleared here and again in onError, matching the
                        // showLoading(true) made before subscribing.
                        rootView.showLoading(false);
                        // the pages that wait for a sign-in (and replay what was asked before it) hear of it
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        rootView.onLoginSuccess(userDetail, type);
                    }

                    @Override
                    public void onError(Throwable e) {
                        rootView.showLoading(false);
                        showError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void showError(Throwable e) {
        // Only RxThrowableException carries a server status, and any other throwable maps to -1.
        // The code and the generic login-failure string then go to ErrorCodeHelper to pick the
        // text shown.
        int code = e instanceof RxThrowableException ? ((RxThrowableException) e).getStatus() : -1;
        rootView.showError(code, ErrorCodeHelper.getInstance().getErrorMessage(code, Utils.getStringById(R.string.error_tips_login_faild)));
    }

    /** Stops the pending requests; the screens call it when they close. */
    public void release() {
        onDestroy();
    }
}

/*
 * Each method hands back the UserServerImpl singleton's Observable unchanged, except
 * fetchAuthTicket, which chains two requests. In that chain the WeChat token request runs first
 * and its access token feeds the ticket request. Threads and errors are left to whoever
 * subscribes.
 */
package com.evronia.yayagushi.module.account.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.server.impl.UserServerImpl;
import com.evronia.yayagushi.social.auth.model.AuthBaseToken;
import com.evronia.yayagushi.social.auth.model.AuthTicketInfo;
import com.evronia.yayagushi.social.constant.Authorize;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * The login requests of the user server: by phone and password, by a third party's token, and the
 * WeChat tokens and QR-code ticket.
 */
public class UserDataModel extends BaseViewModel {

    public Observable<UserInfo> login(String phone, String pwd) {
        return UserServerImpl.getInstance().login(phone, pwd);
    }

    public Observable<UserInfo> register(String phone, String pwd, String code) {
        return UserServerImpl.getInstance().registerUser(phone, pwd, code);
    }

    public Observable<UserInfo> thirdPartyLogin(String openId, String accessToken, int type) {
        return UserServerImpl.getInstance().loginWithType(openId, accessToken, type);
    }

    public Observable<AuthBaseToken> authorizeWeChat(String code) {
        // The WeChat app id and secret come from Authorize and Cfg; code is sent exactly as it was
        // received.
        return UserServerImpl.getInstance().authorize(Authorize.WECHAT_APP_ID, Cfg.getWxAppSecret(), code);
    }

    public Observable<AuthTicketInfo> fetchAuthTicket() {
        // refreshToken is called with the app credentials only; an error there ends the chain
        // before any ticket request is made.
        return UserServerImpl.getInstance().refreshToken(Authorize.WECHAT_APP_ID, Cfg.getWxAppSecret())
                .flatMap(new Function<AuthBaseToken, ObservableSource<AuthTicketInfo>>() {
                    @Override
                    public ObservableSource<AuthTicketInfo> apply(AuthBaseToken token) {
                        // Runs once for each token the first request emits, and that token's
                        // access token authorizes the ticket request.
                        return UserServerImpl.getInstance().getAuthTicket(token.getAccessToken());
                    }
                });
    }

    public Observable<UserDetail> fetchUserDetail() {
        return UserServerImpl.getInstance().getUserDetail();
    }
}

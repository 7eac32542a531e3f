/*
 * Declares the account and token calls that a server implementation must provide, with sign-in
 * methods keyed by phone and password, phone and code, or openId and access token. Callers pass
 * raw strings plus int codes for type, thirdType and updateType, and get results typed by purpose:
 * UserInfo for sign-in and registration, DataResult for plain operations, AuthBaseToken for token
 * calls and UserDetail for the profile.
 */
package com.evronia.yayagushi.server;

import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.social.auth.model.AuthBaseToken;
import com.evronia.yayagushi.social.auth.model.AuthTicketInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Server calls for accounts (sign-in, verify codes, binding, password, profile) and auth tokens.
 * Most results come back as Observables for the caller to subscribe to. getAuthTicket returns an
 * ObservableSource, and fetchRegisterReward returns nothing.
 */
public interface UserServerInterface {
    Observable<DataResult> bindThirdAccount(int type, int thirdType, String openId, String accessToken);

    Observable<DataResult> sendVerifyCode(int type, String bizId);

    Observable<DataResult> checkVerifyCode(int type, String bizId, String verifyCode);

    Observable<DataResult> bindPhone(int type, String phone, String pwd, String verifyCode);

    Observable<UserInfo> loginWithCode(String phone, String verifyCode);

    Observable<UserInfo> loginWithType(String openId, String accessToken, int thirdType);

    Observable<UserInfo> registerUser(String phone, String pwd, String verifyCode);

    Observable<DataResult> modifyPassword(String phone, String pwd, String verifyCode, int type);

    Observable<DataResult> editUserInfo(String nickName, String cover, String areaIds, int familyRole, int updateType, String babyCover, String babyName, String babyBirthday, int babySex);

    ObservableSource<AuthTicketInfo> getAuthTicket(String accessToken);

    /**
     * Returns nothing, so through this interface a caller cannot observe whether the reward
     * request succeeded.
     */
    void fetchRegisterReward(long userId);

    Observable<UserInfo> login(String phone, String pwd);

    Observable<AuthBaseToken> authorize(String appId, String secret, String code);

    /**
     * Takes only appId and secret, with no code or earlier token passed in, unlike authorize.
     */
    Observable<AuthBaseToken> refreshToken(String appId, String secret);

    Observable<UserDetail> getUserDetail();
}

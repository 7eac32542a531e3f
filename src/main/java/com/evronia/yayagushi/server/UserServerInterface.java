package com.evronia.yayagushi.server;

import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.social.auth.model.AuthBaseToken;
import com.evronia.yayagushi.social.auth.model.AuthTicketInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Server calls for resources, accounts, feedback, orders and auth tokens. Most results come back
 * as Observables for the caller to subscribe to. getAuthTicket returns an ObservableSource, and
 * deleteUser returns nothing.
 */
public interface UserServerInterface {
    Observable<DataResult> queryResourceList(int page, int pageSize, String type, String language);

    Observable<DataResult> queryResourceInfo(int type, String prodId);

    Observable<DataResult> queryResourceByName(int languageId, String name, String mOrigin);

    Observable<DataResult> queryResourcePage(int languageId, String upOrDown, String recommend, String mOrigin);

    Observable<UserInfo> login(String name, String password);

    Observable<UserInfo> loginWithType(String username, String password, int type);

    Observable<UserInfo> registerUser(String username, String password, String gifttoken);

    Observable<DataResult> submitFeedback(String content,String phone,String version,int resourceType);

    Observable<DataResult> createOrder(String orderNo, String productName, String productContent, int productId, int count, String productDesc, String productRedirectUrl, String token, int brand);

    ObservableSource<AuthTicketInfo> getAuthTicket(String token);

    /**
     * Returns void, so a caller gets no result or error stream from this call.
     */
    void deleteUser(long userId);

    Observable<UserInfo> getUserInfo(String openId, String source);

    Observable<AuthBaseToken> authorize(String type, String openId, String nickName);

    Observable<AuthBaseToken> refreshToken(String refreshToken, String type);

    Observable<UserDetail> getUserDetail();
}

/*
 * Runs Weibo SSO login and reports the outcome to OnClientAuthListener. The constructor registers
 * the share API and builds the AuthInfo from the app key, a redirect address and a scope.
 * authorize creates a new SsoHandler on each call and gives it an anonymous WeiboAuthListener.
 * That listener parses the returned Bundle into an AuthWeiboToken and reports success only if uid
 * and access token are both non-empty; it reports failure on empty values or on a WeiboException.
 */
package com.evronia.yayagushi.social.auth.client;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evronia.yayagushi.social.auth.listener.OnClientAuthListener;
import com.evronia.yayagushi.social.auth.model.AuthPlatform;
import com.evronia.yayagushi.social.auth.model.AuthWeiboToken;
import com.evronia.yayagushi.social.constant.Authorize;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class AuthWeiboClient extends BaseAuthClient {
    private IWeiboShareAPI weiboApi;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;

    public AuthWeiboClient(Activity activity, @AuthPlatform.Platform int platform, OnClientAuthListener listener) {
        super(activity, platform, listener);
        weiboApi = WeiboShareSDK.createWeiboAPI(activity, Authorize.WEIBO_APP_KEY);
        weiboApi.registerApp();
        authInfo = new AuthInfo(activity, Authorize.WEIBO_APP_KEY, "http://www.storyapp.example/", "follow_app_official_microblog");
    }

    @Override
    public void authorize() {
        // The handler is kept in a field, so it stays reachable after authorize returns; each call
        // replaces the previous one.
        ssoHandler = new SsoHandler(activity, authInfo);
        ssoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                // The uid key becomes the open id. A missing key gives null, which
                // TextUtils.isEmpty treats like an empty string.
                AuthWeiboToken token = AuthWeiboToken.parse(bundle);
                String openid = token.getOpenId();
                String accessToken = token.getAccessToken();
                if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(accessToken)) {
                    if (listener != null) {
                        listener.onSuccess(platform, token);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(platform, "fuck");
                    }
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                if (listener != null) {
                    listener.onFailure(platform, "fuck");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}

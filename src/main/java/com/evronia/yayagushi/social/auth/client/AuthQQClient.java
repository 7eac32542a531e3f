/*
 * Runs QQ login through the Tencent SDK and turns its callbacks into OnClientAuthListener calls.
 * The constructor creates the Tencent instance from the app id. authorize starts login with this
 * object as the IUiListener, and the SDK then calls onComplete, onError or onCancel. onComplete
 * parses the JSON result into an AuthQQToken and reports success only when both openid and access
 * token are non-empty; otherwise it reports failure.
 */
package com.evronia.yayagushi.social.auth.client;

import android.app.Activity;
import android.text.TextUtils;

import com.evronia.yayagushi.social.auth.listener.OnClientAuthListener;
import com.evronia.yayagushi.social.auth.model.AuthPlatform;
import com.evronia.yayagushi.social.auth.model.AuthQQToken;
import com.evronia.yayagushi.social.constant.Authorize;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ授权
 */
public class AuthQQClient extends BaseAuthClient implements IUiListener {
    private Tencent tencent;

    public AuthQQClient(Activity activity, @AuthPlatform.Platform int platform, OnClientAuthListener listener) {
        super(activity, platform, listener);
        tencent = Tencent.createInstance(Authorize.QQ_APP_ID, activity.getApplicationContext());
    }

    @Override
    public void authorize() {
        // With a session still valid this call logs out first and then logs in again.
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "all", this);
        } else {
            tencent.logout(activity);
            tencent.login(activity, "all", this);
        }
    }

    @Override
    public void onComplete(Object o) {
        // The result must be a JSONObject, and any other type throws ClassCastException at this
        // cast. A missing key becomes an empty string through optString, so it fails the check
        // below.
        AuthQQToken token = AuthQQToken.parse((JSONObject) o);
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
    public void onError(UiError uiError) {
        if (listener != null) {
            listener.onFailure(platform, "fuck");
        }
    }

    @Override
    public void onCancel() {
    }
}

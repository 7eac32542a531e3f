/*
 * Weibo token read from the SSO result Bundle. uid becomes the open id, and access_token,
 * expires_in and refresh_token are kept as strings. Bundle.getString returns null for a missing
 * key, and a null bundle skips every setter.
 */
package com.evronia.yayagushi.social.auth.model;

import android.os.Bundle;

public class AuthWeiboToken extends AuthBaseToken {
    private String expiresIn;
    private String refreshToken;

    public static AuthWeiboToken parse(Bundle bundle) {
        AuthWeiboToken weiboToken = new AuthWeiboToken();
        if (bundle != null) {
            weiboToken.setOpenId(bundle.getString("uid"));
            weiboToken.setAccessToken(bundle.getString("access_token"));
            weiboToken.setExpiresIn(bundle.getString("expires_in"));
            weiboToken.setRefreshToken(bundle.getString("refresh_token"));
        }
        return weiboToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setExpiresIn(String expires) {
        this.expiresIn = expires;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}

/*
 * QQ token built from the SDK's JSON result. parse reads openid, access_token and expires_in with
 * optString, so a missing key becomes an empty string. A null object leaves all three values
 * unset.
 */
package com.evronia.yayagushi.social.auth.model;

import org.json.JSONObject;

public class AuthQQToken extends AuthBaseToken {
    private String expires;

    public static AuthQQToken parse(JSONObject obj) {
        AuthQQToken qqToken = new AuthQQToken();
        if (obj != null) {
            qqToken.setOpenId(obj.optString("openid"));
            qqToken.setAccessToken(obj.optString("access_token"));
            qqToken.setExpires(obj.optString("expires_in"));
        }
        return qqToken;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }
}

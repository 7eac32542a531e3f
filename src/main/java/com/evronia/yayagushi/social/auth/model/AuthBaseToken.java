package com.evronia.yayagushi.social.auth.model;

import java.io.Serializable;

/**
 * What a sign-in platform hands back: the user's id there and the access token (WeChat adds its
 * union id); each platform's token adds its own fields.
 */
public class AuthBaseToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String openId;
    private String accessToken;
    private String unionId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}

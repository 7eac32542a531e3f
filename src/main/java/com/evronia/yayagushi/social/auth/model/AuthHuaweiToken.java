/*
 * Token holding a HUAWEI open id and access token, plus nickname and cover strings. parse builds
 * it straight from the four values it is given without reading or checking them, so null or empty
 * inputs are stored as they are.
 */
package com.evronia.yayagushi.social.auth.model;

/**
 * 华为用户
 */
public class AuthHuaweiToken extends AuthBaseToken {
    private static final long serialVersionUID = 1L;

    private String nickName;
    private String cover;

    public static AuthHuaweiToken parse(String openId, String accessToken, String nickname, String cover) {
        AuthHuaweiToken hwToken = new AuthHuaweiToken();
        hwToken.setOpenId(openId);
        hwToken.setAccessToken(accessToken);
        hwToken.setNickName(nickname);
        hwToken.setCover(cover);
        return hwToken;
    }

    public String getCover() {
        return cover;
    }

    public String getNickName() {
        return nickName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}

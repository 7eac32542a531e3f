package com.evronia.yayagushi.social.auth.model;

/**
 * 微信授权结果: the code WeChat hands back, which the server trades for the user's token.
 */
public class AuthWeChatToken extends AuthBaseToken {
    private static final long serialVersionUID = 1L;

    private String respCode;

    public AuthWeChatToken(String respCode) {
        this.respCode = respCode;
    }

    public String getRespCode() {
        return respCode;
    }
}

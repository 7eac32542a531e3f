/*
 * Starts WeChat login by sending a SendAuth request through the WeChat SDK. The constructor
 * creates the IWXAPI and registers it with the app id. authorize first checks that WeChat is
 * installed and new enough; if either check fails it shows a toast and returns, and otherwise it
 * sends the request. No listener method is called in this class, so the login result does not come
 * back through it.
 */
package com.evronia.yayagushi.social.auth.client;

import android.app.Activity;
import android.widget.Toast;

import dalsanex.ixrovik.social.R;

import com.evronia.yayagushi.social.auth.listener.OnClientAuthListener;
import com.evronia.yayagushi.social.auth.model.AuthPlatform;
import com.evronia.yayagushi.social.constant.Authorize;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权
 */
public class AuthWechatClient extends BaseAuthClient {
    private IWXAPI wxApi;

    public AuthWechatClient(Activity activity, @AuthPlatform.Platform int platform, OnClientAuthListener listener) {
        super(activity, platform, listener);
        wxApi = WXAPIFactory.createWXAPI(activity, Authorize.WECHAT_APP_ID, true);
        wxApi.registerApp(Authorize.WECHAT_APP_ID);
    }

    @Override
    public void authorize() {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.toast_weixin_not_install, Toast.LENGTH_LONG).show();
            return;
        }
        if (!isWxSupported()) {
            Toast.makeText(activity, R.string.toast_weixin_not_support, Toast.LENGTH_LONG).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Unique per request, e.g. "ixrovik1000" for a clock of 1000 ms.
        req.state = "ixrovik" + System.currentTimeMillis();
        wxApi.sendReq(req);
    }

    public boolean isWxSupported() {
        // Supported means the installed WeChat reports an API level at least equal to the SDK's
        // timeline-support level. An older client fails this check, and authorize stops with a
        // toast.
        return wxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }
}

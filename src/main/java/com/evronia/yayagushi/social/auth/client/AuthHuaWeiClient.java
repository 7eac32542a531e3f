/*
 * Auth client for the HUAWEI platform that passes the activity, the caller's params string and a
 * fixed integer argument 2 to UnionSDKModuleTool.loginSdk.
 */
package com.evronia.yayagushi.social.auth.client;

import android.app.Activity;

import com.evronia.lib.pay.sdk.ISDKConnectCallBack;
import com.evronia.lib.pay.sdk.UnionSDKModuleTool;
import com.evronia.yayagushi.social.auth.listener.OnClientAuthListener;
import com.evronia.yayagushi.social.auth.model.AuthPlatform;

/**
 * 华为授权
 */
public class AuthHuaWeiClient extends BaseAuthClient{
    /**
     * Gets params from the default branch of ClientAuthFactory, which also catches unknown
     * platform ints.
     */
    public AuthHuaWeiClient(Activity activity, @AuthPlatform.Platform int platform, OnClientAuthListener listener, String params) {
        super(activity, platform, listener, params);
    }

    @Override
    public void authorize() {
        UnionSDKModuleTool.loginSdk(activity, params, 2, new ISDKConnectCallBack() {

        });
    }
}

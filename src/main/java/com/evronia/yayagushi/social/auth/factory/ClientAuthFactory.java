/*
 * Maps an AuthPlatform int to the matching BaseAuthClient subclass. Each constructor runs its SDK
 * setup at once, so creating a QQ, WeChat or Weibo client already sets up that SDK. The caller
 * then calls authorize on the returned client.
 */
package com.evronia.yayagushi.social.auth.factory;

import android.app.Activity;

import com.evronia.yayagushi.social.auth.client.AuthHuaWeiClient;
import com.evronia.yayagushi.social.auth.client.AuthQQClient;
import com.evronia.yayagushi.social.auth.client.AuthWechatClient;
import com.evronia.yayagushi.social.auth.client.AuthWeiboClient;
import com.evronia.yayagushi.social.auth.client.AuthZeusClient;
import com.evronia.yayagushi.social.auth.client.BaseAuthClient;
import com.evronia.yayagushi.social.auth.listener.OnClientAuthListener;
import com.evronia.yayagushi.social.auth.model.AuthPlatform;

/**
 * 授权静态工厂
 */
public class ClientAuthFactory {

    public static BaseAuthClient createClient(Activity activity, @AuthPlatform.Platform int platform) {
        // Passes a null listener and null params. The QQ and Weibo clients check the listener for
        // null before each call to it.
        return createClient(activity, platform, null, null);
    }

    public static BaseAuthClient createClient(Activity activity, @AuthPlatform.Platform int platform, OnClientAuthListener listener, String params) {
        BaseAuthClient baseAuthClient = null;
        switch (platform) {
            case AuthPlatform.QQ:
                baseAuthClient = new AuthQQClient(activity, platform, listener);
                break;
            case AuthPlatform.WECHAT:
                baseAuthClient = new AuthWechatClient(activity, platform, listener);
                break;
            case AuthPlatform.WEIBO:
                baseAuthClient = new AuthWeiboClient(activity, platform, listener);
                break;
            case AuthPlatform.ZEUS:
                baseAuthClient = new AuthZeusClient(activity, platform, listener, params);
                break;
            // Any value not matched above gets an AuthHuaWeiClient, including HUAWEI (4) and
            // out-of-range ints such as 7. Only ZEUS and this branch receive params.
            default:
                baseAuthClient = new AuthHuaWeiClient(activity, platform, listener, params);
                break;
        }
        return baseAuthClient;
    }
}

/*
 * Holds what every sign-in client needs; a subclass's authorize() starts the sign-in and reports
 * through listener.
 */
package com.evronia.yayagushi.social.auth.client;

import android.app.Activity;

import com.evronia.yayagushi.social.auth.listener.OnClientAuthListener;
import com.evronia.yayagushi.social.auth.model.AuthPlatform;

/**
 * 授权客户端基类: the activity, the platform, the listener that hears the result and the factory's params.
 */
public abstract class BaseAuthClient {
    protected Activity activity;
    protected int platform;
    protected OnClientAuthListener listener;
    /**
     * Null when the three-argument constructor is used.
     */
    protected String params;

    public BaseAuthClient(Activity activity, @AuthPlatform.Platform int platform, OnClientAuthListener listener) {
        // Delegates with params null, so both constructors set all four fields.
        this(activity, platform, listener, null);
    }

    public BaseAuthClient(Activity activity, @AuthPlatform.Platform int platform, OnClientAuthListener listener, String params) {
        this.activity = activity;
        this.platform = platform;
        this.listener = listener;
        this.params = params;
    }

    /**
     * 开始授权
     */
    public abstract void authorize();
}

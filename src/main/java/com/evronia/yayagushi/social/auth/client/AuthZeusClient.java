/*
 * Auth client for the ZEUS platform; its constructor hands the activity, platform, listener and
 * params string from ClientAuthFactory to BaseAuthClient.
 */
package com.evronia.yayagushi.social.auth.client;

import android.app.Activity;

import com.evronia.yayagushi.social.auth.listener.OnClientAuthListener;
import com.evronia.yayagushi.social.auth.model.AuthPlatform;

public class AuthZeusClient extends BaseAuthClient {

	public AuthZeusClient(Activity activity, @AuthPlatform.Platform int platform, OnClientAuthListener listener, String params) {
		super(activity, platform, listener, params);
	}

	@Override
	public void authorize() {

	}
}

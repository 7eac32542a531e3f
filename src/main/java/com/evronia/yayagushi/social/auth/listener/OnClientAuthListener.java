/*
 * Auth clients report a token or an error string here, tagged with the platform int.
 */
package com.evronia.yayagushi.social.auth.listener;

import com.evronia.yayagushi.social.auth.model.AuthBaseToken;

/**
 * 授权回调
 */
public interface OnClientAuthListener {
    void onSuccess(int platform, AuthBaseToken token);

    void onFailure(int platform, String error);
}

package com.evronia.yayagushi.module.account.ui.activity;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.social.auth.listener.OnClientAuthListener;
import com.evronia.yayagushi.social.auth.model.AuthBaseToken;
import com.evronia.yayagushi.utils.ToastUtil;

/**
 * Auth listener that logs in with the token's open id and access token as type 6. activity is
 * dereferenced unchecked and must be set before any callback.
 */
class OneKeyLoginActivity$6 implements OnClientAuthListener {

    OneKeyLoginActivity activity;

    @Override
    public void onSuccess(int code, AuthBaseToken token) {
        this.activity.presenter.thirdPartyLogin(token.getOpenId(), token.getAccessToken(), 6);
    }

    @Override
    public void onFailure(int code, String message) {
        ToastUtil.showText(this.activity.getString(R.string.error_tips_login_faild));
    }
}

package com.evronia.yayagushi.module.account.mvp.contract;

import com.layzaudio.lib.arms.mvp.IView;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.social.auth.model.AuthTicketInfo;

public interface LoginContract {
    /**
     * The login screens: a loading state while a request runs, the error's status and message, the
     * signed-in user's details with the login type, and the WeChat QR-code ticket.
     */
    interface View extends IView {

        void showLoading(boolean show);

        void showError(int code, String error);

        void onLoginSuccess(UserDetail userDetail, int type);

        void onTicketReceived(AuthTicketInfo authTicketInfo);
    }
}

package com.evronia.yayagushi.module.account.mvp.contract;

import com.layzaudio.lib.arms.mvp.IView;
import com.evronia.yayagushi.model.account.QiniuToken;
import com.evronia.yayagushi.model.account.UserDetail;

public interface AccountSettingContract {
    /**
     * The account screens get the signed-in user's details, and the upload token they asked for
     * (null when it could not be had).
     */
    interface View extends IView {

        void onQiniuTokenLoaded(QiniuToken qiniuToken);

        void onUserDetailLoaded(UserDetail userDetail);
    }
}

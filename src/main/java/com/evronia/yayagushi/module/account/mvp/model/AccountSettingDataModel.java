/*
 * Both Observables are handed over with no scheduler or error handling; AccountSettingPresenter
 * picks the threads and decides what a failure shows.
 */
package com.evronia.yayagushi.module.account.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.account.QiniuToken;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

/**
 * Passes the account requests straight to ServerManager.
 */
public class AccountSettingDataModel extends BaseViewModel {

    public Observable<UserDetail> fetchUserDetail() {
        return ServerManager.getCurrentUserDetail();
    }

    /**
     * type is passed through unchanged to choose which token is asked for.
     */
    public Observable<QiniuToken> fetchUploadToken(int type) {
        return ServerManager.getUploadToken(type);
    }
}

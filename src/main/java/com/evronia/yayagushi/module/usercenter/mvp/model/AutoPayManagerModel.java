/*
 * Both methods pass straight to ServerManager and return its observable untouched: one for the
 * renewal info, one for cancelling the renewal with the given subscribeId.
 */
package com.evronia.yayagushi.module.usercenter.mvp.model;

import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.vip.SubscribeInfo;
import com.evronia.yayagushi.server.ServerManager;
import com.layzaudio.lib.arms.mvp.BaseViewModel;

import io.reactivex.Observable;

/**
 * Data of the automatic renewal screen: the user's renewals and cancelling one.
 */
public class AutoPayManagerModel extends BaseViewModel {

    public Observable<SubscribeInfo> getSubscribeInfo() {
        return ServerManager.getSubscribeInfo();
    }

    /**
     * The subscribeId is passed on unchanged; the result is handled by whoever subscribes.
     */
    public Observable<DataResult> unsubscribeMember(long subscribeId) {
        return ServerManager.unsubscribeMember(subscribeId);
    }
}

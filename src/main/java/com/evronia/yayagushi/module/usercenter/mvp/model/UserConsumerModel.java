/*
 * Implements IUserConsumerModel by passing referId, type and size to ServerManager.getOrderList in
 * the same order and returning its observable.
 */
package com.evronia.yayagushi.module.usercenter.mvp.model;

import com.evronia.yayagushi.model.usercenter.UserConsumerInfo;
import com.evronia.yayagushi.server.ServerManager;
import com.layzaudio.lib.arms.mvp.BaseViewModel;

import io.reactivex.Observable;

public class UserConsumerModel extends BaseViewModel implements IUserConsumerModel {

    @Override
    public Observable<UserConsumerInfo> getConsumerInfo(String referId, int type, int size) {
        return ServerManager.getOrderList(referId, type, size);
    }
}

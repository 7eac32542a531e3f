package com.evronia.yayagushi.module.usercenter.mvp.model;

import com.evronia.yayagushi.model.usercenter.UserBoughtInfo;
import com.evronia.yayagushi.server.ServerManager;
import com.layzaudio.lib.arms.mvp.BaseViewModel;

import io.reactivex.Observable;

/**
 * The resources the user has bought, a page at a time from referId.
 */
public class UserBoughtDataModel extends BaseViewModel {

    public Observable<UserBoughtInfo> getBoughtResources(String referId, int size) {
        return ServerManager.getBoughtResources(0, referId, size);
    }
}

/*
 * Implements the anchor home data model by passing each request straight to ServerManager's static
 * calls and returning their observables unchanged. The presenter then chooses the threads and
 * combines the results.
 */
package com.evronia.yayagushi.module.anthor.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.anthor.AnchorHome;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class AnchorHomeDataModel extends BaseViewModel implements IAnchorHomeDataModel {

    @Override
    public Observable<AnchorHome> getAnchorHome(int cacheFlags, int contentType, String userId, int size, int offset) {
        return ServerManager.getAnnouncerResources(cacheFlags, contentType, userId, size, offset);
    }

    @Override
    public Observable<UserDetail> getUserDetail(String userId) {
        return ServerManager.getUserDetail(userId);
    }
}

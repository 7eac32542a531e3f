/*
 * Implements IUserVipModel. The VIP offers come from ServerManager, and getVipSuitsInfo returns
 * the same observable source as getVipSuits. The user detail is asked directly from
 * ServerFactory's user server.
 */
package com.evronia.yayagushi.module.usercenter.mvp.model;

import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.server.ServerManager;
import com.layzaudio.lib.arms.mvp.BaseViewModel;

import io.reactivex.Observable;

public class UserVipModel extends BaseViewModel implements IUserVipModel {

    @Override
    public Observable<VipSuitsInfo> getVipSuits() {
        return ServerManager.getVipSuits();
    }

    /**
     * The same offers, as the detail page asks for them.
     */
    public Observable<VipSuitsInfo> getVipSuitsInfo() {
        // Delegates, so both names always make the same request.
        return getVipSuits();
    }

    @Override
    public Observable<UserDetail> getUserDetail() {
        // Goes to the user server directly rather than through ServerManager.
        return ServerFactory.getUserServer().getUserDetail();
    }
}

package com.evronia.yayagushi.module.usercenter.mvp.model;

import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;
import com.layzaudio.lib.arms.mvp.IModel;

import io.reactivex.Observable;

/**
 * Data of the VIP page: the VIP offers and the signed-in user's detail.
 */
public interface IUserVipModel extends IModel {

    Observable<VipSuitsInfo> getVipSuits();

    Observable<UserDetail> getUserDetail();
}

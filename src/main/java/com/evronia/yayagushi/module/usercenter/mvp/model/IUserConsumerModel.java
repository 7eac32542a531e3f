package com.evronia.yayagushi.module.usercenter.mvp.model;

import com.evronia.yayagushi.model.usercenter.UserConsumerInfo;
import com.layzaudio.lib.arms.mvp.IModel;

import io.reactivex.Observable;

/**
 * Data of the recharge and consumption record lists.
 */
public interface IUserConsumerModel extends IModel {

    Observable<UserConsumerInfo> getConsumerInfo(String referId, int type, int size);
}

/*
 * Defines the two data calls the anchor home presenter combines: one page of resources by content
 * type, offset and size, and one user's details.
 */
package com.evronia.yayagushi.module.anthor.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.anthor.AnchorHome;

import io.reactivex.Observable;

public interface IAnchorHomeDataModel extends IModel {
    Observable<AnchorHome> getAnchorHome(int cacheFlags, int contentType, String userId, int size, int offset);

    Observable<UserDetail> getUserDetail(String userId);
}

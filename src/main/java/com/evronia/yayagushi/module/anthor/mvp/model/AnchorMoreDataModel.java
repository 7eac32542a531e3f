/*
 * Implements the anchor search model by handing the cache flags, keyword, page size and referId
 * cursor to ServerManager.searchAnchors and returning its observable as is.
 */
package com.evronia.yayagushi.module.anthor.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class AnchorMoreDataModel extends BaseViewModel implements IAnchorMoreDataModel {

    @Override
    public Observable<AnchorInfo> getAnchorInfo(int cacheFlags, String keyword, int size, String referId) {
        return ServerManager.searchAnchors(cacheFlags, keyword, size, referId);
    }
}

/*
 * Forwards each search call with unchanged arguments to the static ServerManager methods. Caching
 * comes from there, and the presenter adds threading and mapping.
 */
package com.evronia.yayagushi.module.search.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.model.search.SearchInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class SearchDataModel extends BaseViewModel implements ISearchDataModel {

    @Override
    public Observable<SearchInfo> searchResources(int cacheFlags, String keyword, int pageSize, String referId) {
        return ServerManager.searchResources(cacheFlags, keyword, pageSize, referId);
    }

    @Override
    public Observable<AnchorInfo> searchAnchors(int cacheFlags, String keyword, int pageSize, String referId) {
        return ServerManager.searchAnchors(cacheFlags, keyword, pageSize, referId);
    }
}

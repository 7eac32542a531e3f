package com.evronia.yayagushi.module.filter.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.filter.FilterRecommendData;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class FilterResDataModel extends BaseViewModel implements IFilterResDataModel {

    /**
     * The label ids arrive as strings because the presenter converts its long values with String.valueOf.
     * An empty referId asks for the first page.
     */
    @Override
    public Observable<FilterResInfo> loadResources(int cacheFlags, String labelId, String labelTypeId, String filterIds, int dataType, String referId, int pageSize) {
        return ServerManager.getFilterResources(cacheFlags, labelId, labelTypeId, filterIds, dataType, referId, pageSize);
    }

    /**
     * referId is that of the last recommendation already loaded, or empty to start over.
     */
    @Override
    public Observable<FilterRecommendData> loadRecommends(int cacheFlags, String referId, int pageSize) {
        return ServerManager.getSearchPage(cacheFlags, referId, pageSize);
    }
}

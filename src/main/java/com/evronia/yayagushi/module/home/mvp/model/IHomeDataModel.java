package com.evronia.yayagushi.module.home.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.model.home.HomeItemInfo;

import io.reactivex.Observable;

public interface IHomeDataModel extends IModel {
    /**
     * Home modules of one label (0 and 0 for the home page itself), paged by referId.
     */
    Observable<HomeItemInfo> getHomeData(int cacheFlags, long labelTypeId, long labelId, String referId, int size);

    Observable<FilterResInfo> getFilterResources(int cacheFlags, String labelId, String labelTypeId, String filterIds, int dataType, String referId, int size);
}

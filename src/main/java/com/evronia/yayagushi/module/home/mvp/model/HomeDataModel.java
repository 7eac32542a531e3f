/*
 * Gives the home presenters RxJava Observables for home-page rows and filtered resources, each
 * built by a static ServerManager call. Nothing is cached or transformed here, so flags such as
 * cacheFlags and the referId paging key take effect only in ServerManager.
 */
package com.evronia.yayagushi.module.home.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

/**
 * Passes each request to ServerManager with its arguments in the same order.
 */
public class HomeDataModel extends BaseViewModel implements IHomeDataModel {

    @Override
    public Observable<HomeItemInfo> getHomeData(int cacheFlags, long labelTypeId, long labelId, String referId, int size) {
        return ServerManager.getHomePage(cacheFlags, labelTypeId, labelId, referId, size);
    }

    /**
     * The same request under the name the label presenter calls.
     */
    public Observable<HomeItemInfo> loadHomeData(int cacheFlags, long labelTypeId, long labelId, String referId, int size) {
        // Goes through getHomeData, so a subclass override of it changes both entry points.
        return getHomeData(cacheFlags, labelTypeId, labelId, referId, size);
    }

    @Override
    public Observable<FilterResInfo> getFilterResources(int cacheFlags, String labelId, String labelTypeId, String filterIds, int dataType, String referId, int size) {
        // Unlike the home request, label and label-type ids travel as strings here, passed on
        // exactly as received.
        return ServerManager.getFilterResources(cacheFlags, labelId, labelTypeId, filterIds, dataType, referId, size);
    }
}

package com.evronia.yayagushi.module.filter.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.filter.FilterRecommendData;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class FilterResDataModel extends BaseViewModel implements IFilterResDataModel {

    /**
     * Times arrive as strings because the presenter converts its long values with String.valueOf.
     * An empty cursor asks for the first page.
     */
    @Override
    public Observable<FilterResInfo> loadResources(int filterType, String startDayTime, String endDayTime, String labelId, int resType, String cursor, int pageSize) {
        return ServerManager.getFilterResources(filterType, startDayTime, endDayTime, labelId, resType, cursor, pageSize);
    }

    /**
     * cursor is the referId of the last recommendation already loaded, or empty to start over.
     */
    @Override
    public Observable<FilterRecommendData> loadRecommends(int filterType, String cursor, int pageSize) {
        return ServerManager.getSearchPage(filterType, cursor, pageSize);
    }
}

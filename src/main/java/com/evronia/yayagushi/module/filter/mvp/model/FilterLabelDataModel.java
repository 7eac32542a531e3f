package com.evronia.yayagushi.module.filter.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.filter.FilterLabelData;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class FilterLabelDataModel extends BaseViewModel implements IFilterLabelDataModel {

    /**
     * Passes cacheFlags straight to the server call, with no caching or threading here.
     */
    @Override
    public Observable<FilterLabelData> loadLabels(int cacheFlags) {
        return ServerManager.getFilterLabels(cacheFlags);
    }
}

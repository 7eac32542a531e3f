package com.evronia.yayagushi.module.filter.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.filter.FilterLabelData;

import io.reactivex.Observable;

/**
 * Source of the filter labels. The subscriber chooses the schedulers.
 */
public interface IFilterLabelDataModel extends IModel {


    /**
     * Fetches the filter labels; cacheFlags is passed on to the server call.
     */
    Observable<FilterLabelData> loadLabels(int cacheFlags);
}

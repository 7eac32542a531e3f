/*
 * Supplies the filter screen's two paged feeds as Observables: resources for a label, label type
 * and filter set, and recommendations, each paged by a referId cursor.
 */
package com.evronia.yayagushi.module.filter.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.filter.FilterRecommendData;
import com.evronia.yayagushi.model.filter.FilterResInfo;

import io.reactivex.Observable;

public interface IFilterResDataModel extends IModel {

    Observable<FilterResInfo> loadResources(int cacheFlags, String labelId, String labelTypeId, String filterIds, int dataType, String referId, int pageSize);

    Observable<FilterRecommendData> loadRecommends(int cacheFlags, String referId, int pageSize);
}

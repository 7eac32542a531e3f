/*
 * Implements the label data model as a thin pass-through. All seven arguments go to
 * ServerManager.getFilterResources in the same order, and its Observable is returned as is.
 * Threading, paging cursor and page size are chosen by the caller, such as LabelPresenter.
 */
package com.evronia.yayagushi.module.label.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class LabelDataModel extends BaseViewModel implements ILabelDataModel {

    @Override
    public Observable<FilterResInfo> loadLabelResources(int cacheFlags, String labelId, String labelTypeId,
                                                        String filterIds, int dataType, String referId, int pageSize) {
        return ServerManager.getFilterResources(cacheFlags, labelId, labelTypeId, filterIds, dataType, referId, pageSize);
    }
}

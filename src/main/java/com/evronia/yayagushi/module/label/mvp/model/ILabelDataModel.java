package com.evronia.yayagushi.module.label.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.filter.FilterResInfo;

import io.reactivex.Observable;

public interface ILabelDataModel extends IModel {
    /**
     * referId is empty for a first page, or the referId of the last item already shown.
     */
    Observable<FilterResInfo> loadLabelResources(int cacheFlags, String labelId, String labelTypeId,
                                                 String filterIds, int dataType, String referId, int pageSize);
}

package com.evronia.yayagushi.module.label.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class LabelDataModel extends BaseViewModel implements ILabelDataModel {

    @Override
    public Observable<FilterResInfo> loadLabelResources(int labelType, String labelId, String resourceType,
                                                        String orderBy, int orderType, String rowKey, int pageSize) {
        // All seven arguments pass through unchanged; the page size comes from the presenter,
        // which always asks for 40.
        return ServerManager.getFilterResources(labelType, labelId, resourceType, orderBy, orderType, rowKey, pageSize);
    }
}

/*
 * Implements the category model by passing cacheFlags and labelTypeId straight to
 * ServerManager.getLabelList and returning its Observable, leaving threading to the caller.
 */
package com.evronia.yayagushi.module.label.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.label.CategoryNavInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class LabelCategoryModel extends BaseViewModel implements ILabelCategoryDataModel {

    @Override
    public Observable<CategoryNavInfo> loadCategoryNav(int cacheFlags, int labelTypeId) {
        return ServerManager.getLabelList(cacheFlags, labelTypeId);
    }
}

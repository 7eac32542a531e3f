package com.evronia.yayagushi.module.label.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.label.CategoryNavInfo;

import io.reactivex.Observable;

public interface ILabelCategoryDataModel extends IModel {
    /**
     * cacheFlags and labelTypeId are sent to the server unchanged.
     */
    Observable<CategoryNavInfo> loadCategoryNav(int cacheFlags, int labelTypeId);
}

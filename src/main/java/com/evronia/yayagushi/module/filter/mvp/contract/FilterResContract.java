/*
 * Defines the view the resource filter presenter drives: it shows recommendation and resource
 * pages tagged with their load type, and isRequestValid tells whether a finished request still
 * matches the current label and filters.
 */
package com.evronia.yayagushi.module.filter.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.filter.FilterRecommendData;
import com.evronia.yayagushi.model.filter.FilterResInfo;

import java.util.List;

public interface FilterResContract {

    interface View extends IStateView {

        void showRecommends(int loadType, List<FilterRecommendData.Recommend> datas);

        void showResources(int loadType, List<FilterResInfo.ResourceList> datas);

        boolean isRequestValid(long labelId, long labelTypeId, String filterIds);
    }
}

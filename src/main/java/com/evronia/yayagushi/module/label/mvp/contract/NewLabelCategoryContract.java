/*
 * Declares a state-aware view that receives a list of recommendation items together with an int
 * type value.
 */
package com.evronia.yayagushi.module.label.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.home.HomeItemInfo;

import java.util.List;

/**
 * 标签导航分类
 */
public interface NewLabelCategoryContract {

    interface View extends IStateView {
        void showRecommendList(List<HomeItemInfo.RecommendListInfo> palylistList, int type);
    }

}

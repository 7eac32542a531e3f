package com.evronia.yayagushi.module.home.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.home.HomeItemInfo;

import java.util.List;

/**
 * 首页
 */
public interface HomeContract {

    interface View extends IStateView {
        /**
         * @param list     rows to show
         * @param pageType 0 first load, 1 reload, 2 next page (appended)
         */
        void showList(List<HomeItemInfo.RecommendListInfo> list, int pageType);
    }
}

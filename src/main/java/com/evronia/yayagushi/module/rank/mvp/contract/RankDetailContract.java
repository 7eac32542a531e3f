/*
 * Declares the view callback that receives ranking detail modules together with the centre
 * position they were loaded around.
 */
package com.evronia.yayagushi.module.rank.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.rank.RankModuleInfo;

import java.util.List;

public interface RankDetailContract {

    interface View extends IStateView {
        void showModules(List<RankModuleInfo> rankModuleInfoList, int position);
    }
}

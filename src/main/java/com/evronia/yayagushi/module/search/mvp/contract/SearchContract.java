/*
 * Search view contract: an IStateView that receives built result rows plus the loadType that
 * produced them.
 */
package com.evronia.yayagushi.module.search.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.search.SearchAnthorInfo;

import java.util.List;

public interface SearchContract {
    interface View extends IStateView {
        void showResults(List<SearchAnthorInfo> results, int loadType);
    }
}

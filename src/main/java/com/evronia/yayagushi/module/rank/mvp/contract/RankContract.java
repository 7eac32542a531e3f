/*
 * Declares the view callback that receives the ranking list for display, alongside the state view
 * it inherits.
 */
package com.evronia.yayagushi.module.rank.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.rank.RankInfo;

import java.util.List;

public interface RankContract {
    interface View extends IStateView {
        void showRankings(List<RankInfo.RankingsList> rankingsList);
    }
}

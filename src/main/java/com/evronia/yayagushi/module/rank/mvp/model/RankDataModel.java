/*
 * Fetches the top-level ranking list by delegating straight to the server manager, passing the
 * cache flags through unchanged.
 */
package com.evronia.yayagushi.module.rank.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.rank.RankInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class RankDataModel extends BaseViewModel implements IRankDataModel {

    @Override
    public Observable<RankInfo> fetchRank(int cacheFlags) {
        return ServerManager.getRankingList(cacheFlags);
    }
}

/*
 * Fetches the details of one ranking through the server manager; the caller chooses the ranking
 * id, refer id, cache flags and item cap.
 */
package com.evronia.yayagushi.module.rank.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.rank.RankDetailInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class RankDetailDataModel extends BaseViewModel implements IRankDetailDataModel {

    @Override
    public Observable<RankDetailInfo> fetchRankDetail(int cacheFlags, long rankId, String referId, int size) {
        // The arguments pass through unchanged and in the same order.
        return ServerManager.getRankResources(cacheFlags, rankId, referId, size);
    }
}

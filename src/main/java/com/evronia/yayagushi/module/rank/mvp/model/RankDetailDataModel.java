package com.evronia.yayagushi.module.rank.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.rank.RankDetailInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class RankDetailDataModel extends BaseViewModel implements IRankDetailDataModel {

    @Override
    public Observable<RankDetailInfo> fetchRankDetail(int rankType, long rankId, String rankingName, int number) {
        // The parameter names differ from the interface but the order matches: rankName arrives as
        // rankingName and pageSize as number.
        return ServerManager.getRankResources(rankType, rankId, rankingName, number);
    }
}

package com.evronia.yayagushi.module.rank.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.rank.RankInfo;

import io.reactivex.Observable;

/**
 * Emits the ranking list; cacheFlags is passed on to the server call.
 */
public interface IRankDataModel extends IModel {

    Observable<RankInfo> fetchRank(int cacheFlags);
}

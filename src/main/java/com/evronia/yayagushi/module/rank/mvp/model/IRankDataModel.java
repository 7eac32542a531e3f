package com.evronia.yayagushi.module.rank.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.rank.RankInfo;

import io.reactivex.Observable;

/**
 * Emits the rankings available for one rank type.
 */
public interface IRankDataModel extends IModel {

    Observable<RankInfo> fetchRank(int rankType);
}

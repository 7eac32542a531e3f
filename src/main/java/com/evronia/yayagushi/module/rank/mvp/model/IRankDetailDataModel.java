package com.evronia.yayagushi.module.rank.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.rank.RankDetailInfo;

import io.reactivex.Observable;

/**
 * size caps the items returned for one ranking; the detail presenter always asks for 50.
 */
public interface IRankDetailDataModel extends IModel {

    Observable<RankDetailInfo> fetchRankDetail(int cacheFlags, long rankId, String referId, int size);
}

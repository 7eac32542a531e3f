/*
 * Contract for general server calls, returned by ServerFactory.getCommonServer as the
 * CommonServerImpl singleton. Methods returning Observable deliver results through RxJava;
 * addShare and the strategy-item lookups return directly.
 */
package com.evronia.yayagushi.server;

import com.evronia.yayagushi.db.entity.StrategyItem;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.ErrorCode;
import com.evronia.yayagushi.model.baby.BabyAgeInterInfo;
import com.evronia.yayagushi.model.customparam.CustomParamData;
import com.evronia.yayagushi.model.strategy.StrategyList;

import io.reactivex.Observable;

import java.util.List;

public interface CommonServerInterface {
    Observable<BabyAgeInterInfo> getBabyAgeInfo();

    Observable<CustomParamData> getCustomParams(long version);

    Observable<ErrorCode> getErrorCode(long version);

    /**
     * AddShareService calls this with platform already converted to its single-bit server flag.
     */
    void addShare(int shareType, int publishType, long entityId, int entityType, long sonId, int platform, String reqId);

    List<StrategyItem> findStrategyItems(String types);

    List<StrategyItem> getAllStrategyItems();

    Observable<DataResult> getDataResult(String url);

    Observable<StrategyList> getStrategyList(int pageIndex, String publishType);
}

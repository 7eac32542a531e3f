/*
 * Logging contract obtained from ServerFactory.getLogServer: fetch a response bean as a Single,
 * send log parameters, record play events.
 */
package com.evronia.yayagushi.server;

import com.evronia.yayagushi.model.ResponseBean;

import io.reactivex.Single;

import java.util.TreeMap;

public interface LogServerInterface {
    Single<ResponseBean> fetchResponseInfo(String url);

    void sendLog(TreeMap<String, String> params);

    void recordPlayEvent(long entityId, long chapterId, int entityType, long startTime, long duration);
}

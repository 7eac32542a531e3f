/*
 * Implements the special-topic model by forwarding cacheFlags, topic id, paging referId and page
 * size unchanged to ServerManager.getTopicResources and returning that Observable.
 */
package com.evronia.yayagushi.module.label.mvp.model;

import com.layzaudio.lib.arms.mvp.BaseViewModel;
import com.evronia.yayagushi.model.label.SpecialTopicInfo;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;

public class SpecialTopicDataModel extends BaseViewModel implements ISpecialTopicDataModel {


    @Override
    public Observable<SpecialTopicInfo> loadSpecialTopic(int cacheFlags, String topicId, String referId, int pageSize) {
        return ServerManager.getTopicResources(cacheFlags, topicId, referId, pageSize);
    }
}

package com.evronia.yayagushi.module.label.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.label.SpecialTopicInfo;

import io.reactivex.Observable;

public interface ISpecialTopicDataModel extends IModel {
    /**
     * referId is empty for a first page, or the referId of the last resource already loaded.
     */
    Observable<SpecialTopicInfo> loadSpecialTopic(int cacheFlags, String topicId, String referId, int pageSize);
}

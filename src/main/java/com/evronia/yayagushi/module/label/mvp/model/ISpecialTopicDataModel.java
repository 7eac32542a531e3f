package com.evronia.yayagushi.module.label.mvp.model;

import com.layzaudio.lib.arms.mvp.IModel;
import com.evronia.yayagushi.model.label.SpecialTopicInfo;

import io.reactivex.Observable;

public interface ISpecialTopicDataModel extends IModel {
    /**
     * orderType is a String here, unlike the int used for label resources.
     */
    Observable<SpecialTopicInfo> loadSpecialTopic(int topicId, String orderBy, String orderType, int pageSize);
}

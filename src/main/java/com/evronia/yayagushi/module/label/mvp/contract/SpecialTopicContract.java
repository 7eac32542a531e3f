/*
 * Declares the view callback that receives one special-topic result along with an int type.
 */
package com.evronia.yayagushi.module.label.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.label.SpecialTopicInfo;

public interface SpecialTopicContract {

    interface View extends IStateView {
        void showSpecialTopic(SpecialTopicInfo topicInfo, int type);
    }
}

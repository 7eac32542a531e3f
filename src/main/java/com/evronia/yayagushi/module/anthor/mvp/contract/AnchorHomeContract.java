/*
 * Declares the view callbacks for the anchor home screen: a state view plus one method that
 * receives the built row list and its load mode.
 */
package com.evronia.yayagushi.module.anthor.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.anthor.AnchorHomeData;

import java.util.List;

public interface AnchorHomeContract {

    interface View extends IStateView {
        /**
         * @param list     结果集
         * @param loadMode 加载模式
         */
        void showAnchorHomeList(List<AnchorHomeData> list, int loadMode);
    }
}

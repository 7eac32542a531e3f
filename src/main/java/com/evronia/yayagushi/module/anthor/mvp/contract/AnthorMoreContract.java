/*
 * Declares the view side of the anchor search list: a state view that receives each fetched anchor
 * page together with its load mode.
 */
package com.evronia.yayagushi.module.anthor.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.anthor.AnchorInfo;

public interface AnthorMoreContract {
    interface View extends IStateView {
        /**
         * @param anchorInfo 主播数据
         * @param loadMode   加载模式
         */
        void showAnchorInfo(AnchorInfo anchorInfo, int loadMode);
    }
}

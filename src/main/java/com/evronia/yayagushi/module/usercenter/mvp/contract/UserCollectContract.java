/*
 * Declares no view methods beyond those inherited from IStateView.
 */
package com.evronia.yayagushi.module.usercenter.mvp.contract;

import com.evronia.yayagushi.base.IStateView;

public interface UserCollectContract {
    interface View extends IStateView {
    }
}

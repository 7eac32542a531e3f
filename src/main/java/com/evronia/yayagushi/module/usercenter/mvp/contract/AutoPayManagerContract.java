package com.evronia.yayagushi.module.usercenter.mvp.contract;

import com.evronia.yayagushi.base.IStateView;
import com.evronia.yayagushi.model.vip.SubscribeInfo;

import java.util.List;

/**
 * Screen callbacks for listing subscription items and reporting unsubscribe results.
 */
public interface AutoPayManagerContract {

    interface View extends IStateView {
        void showSubscribeItems(List<SubscribeInfo.SubscribeItemInfo> subscribeItems);

        void onUnsubscribeSuccess();

        void onUnsubscribeFailed();
    }
}

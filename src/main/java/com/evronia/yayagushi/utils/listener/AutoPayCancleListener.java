package com.evronia.yayagushi.utils.listener;

import com.evronia.yayagushi.model.vip.SubscribeInfo;

/**
 * Told when the user asks to cancel one automatic renewal.
 */
public interface AutoPayCancleListener {
    void onAutoPayCancel(SubscribeInfo.SubscribeItemInfo info);
}

package com.evronia.yayagushi.event;

import com.evronia.yayagushi.model.usercenter.PayType;

/**
 * EventBus message posted when the user picks another pay type.
 */
public class UpdatePayTypeEvent {
    public PayType payType;

    public UpdatePayTypeEvent(PayType payType) {
        this.payType = payType;
    }
}

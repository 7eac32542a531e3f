package com.evronia.yayagushi.event;

import com.evronia.yayagushi.model.payment.PriceInfo;

/**
 * EventBus message posted with a price that has been loaded again; type 1 is a price after payment.
 */
public class UpdatePriceEvent {
    public int type;
    public PriceInfo priceInfo;
    /**
     * The same price, under the name the reading page reads.
     */
    public PriceInfo data;

    public UpdatePriceEvent(int type, PriceInfo priceInfo) {
        this.type = type;
        this.priceInfo = priceInfo;
        this.data = priceInfo;
    }
}

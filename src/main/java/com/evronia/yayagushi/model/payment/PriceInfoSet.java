/*
 * Wraps one PriceInfo in the field resource.
 */
package com.evronia.yayagushi.model.payment;

import com.evronia.yayagushi.base.BaseModel;

public class PriceInfoSet extends BaseModel {
    /**
     * 价格信息
     */
    public PriceInfo resource;

    /**
     * Returns that same object, or null if it was never set.
     */
    public PriceInfo getResource() {
        return resource;
    }
}

/*
 * Describes a payment option by an icon int, a name and an incDecValue string.
 */
package com.evronia.yayagushi.model.usercenter;

import com.evronia.yayagushi.base.BaseModel;

public class PayType extends BaseModel {

    private static final long serialVersionUID = 5135695301016181527L;
    public int payIcon;
    public String payName;
    public String incDecValue;

    /**
     * The parameter order is icon, incDecValue, name, which differs from the field order, so
     * callers must pass the value before the name.
     */
    public PayType(int payIcon, String incDecValue, String payName) {
        this.payIcon = payIcon;
        this.incDecValue = incDecValue;
        this.payName = payName;
    }

}

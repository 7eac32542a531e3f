/*
 * Describes one payment option with its type code, label strings and icon, and tells coin payment
 * from WeChat payment by that code.
 */
package com.evronia.yayagushi.model.payment;

import com.evronia.yayagushi.base.BaseModel;

public class PayTypeInfo extends BaseModel {

    private static final long serialVersionUID = 1581291711349548701L;
    
    /**
     * 支付类型：0：微信，2：金币
     */
    public int payType;

    /**
     * Fills all four fields; payIcon is an int, not a path.
     */
    public PayTypeInfo(int payType, String payTypeStr, String payName, int payIcon) {
        this.payType = payType;
        this.payTypeStr = payTypeStr;
        this.payName = payName;
        this.payIcon = payIcon;
    }

    /**
     * 支付类型字符串
     */

    public String payTypeStr;

    /**
     * 支付名字
     */

    public String payName;

    /**
     * 支付Icon
     */

    public int payIcon;

    /**
     * True only for payType 2. Any code other than 0 and 2, such as 1, makes both isCoin and isWx
     * false.
     */
    public boolean isCoin() {
        return payType == 2;
    }

    public boolean isWx() {
        return payType == 0;
    }

}

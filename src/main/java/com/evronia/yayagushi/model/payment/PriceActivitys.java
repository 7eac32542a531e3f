/*
 * Plain record of one price activity: id, type, name, value, end time and remark, with no logic.
 */
package com.evronia.yayagushi.model.payment;

import com.evronia.yayagushi.base.BaseModel;

public class PriceActivitys extends BaseModel {

    private static final long serialVersionUID = -858682549694316295L;

    public long id;

    public int type;

    public String name;

    public String value;

    public long endTime;

    public String remark;
}

package com.evronia.yayagushi.model.customparam;

import com.evronia.yayagushi.base.BaseModel;

/**
 * One custom parameter: a key and its value.
 */
public class CustomParamItem extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

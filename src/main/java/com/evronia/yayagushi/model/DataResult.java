package com.evronia.yayagushi.model;

import com.evronia.yayagushi.base.BaseModel;

/**
 * The API's answer: status 0 is success, msg says why not, data holds the payload.
 */
public class DataResult<T> extends BaseModel {

    private static final long serialVersionUID = 1L;

    public int status;
    public String msg;
    public T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

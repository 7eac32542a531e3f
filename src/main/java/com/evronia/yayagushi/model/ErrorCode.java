package com.evronia.yayagushi.model;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

/**
 * The server's list of status codes and the message shown for each.
 */
public class ErrorCode extends BaseModel {

    private static final long serialVersionUID = 1L;

    public List<ErrorItem> errorList;

    public List<ErrorItem> getErrorList() {
        return errorList;
    }

    public static class ErrorItem extends BaseModel {

        private static final long serialVersionUID = 1L;

        public int status;
        public String msg;
    }
}

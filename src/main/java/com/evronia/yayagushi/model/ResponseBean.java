package com.evronia.yayagushi.model;

/**
 * An HTTP answer as the play error log reports it.
 */
public class ResponseBean {

    public int httpStatus;
    public String httpHead;
    public String httpBody;
    public String domainip;
}

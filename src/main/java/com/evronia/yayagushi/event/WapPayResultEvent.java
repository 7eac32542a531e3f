package com.evronia.yayagushi.event;

/**
 * EventBus message posted with the result of a payment made in the web page; 1 is paid.
 */
public class WapPayResultEvent {
    public int status;
    /**
     * The same status, under the names the payment pages read.
     */
    public int result;
    public int resultCode;
    public String content;

    public WapPayResultEvent(int status, String content) {
        this.status = status;
        this.result = status;
        this.resultCode = status;
        this.content = content;
    }
}

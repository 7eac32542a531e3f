package com.evronia.yayagushi.server.error;

/**
 * A failed server call handed to RxJava's onError: the answer's status and message, or neither
 * (status -1) when no answer could be read.
 */
public class RxThrowableException extends Exception {
    private static final long serialVersionUID = 3960245829126530473L;
    protected int status = -1;
    protected String msg;

    public RxThrowableException() {
    }

    public RxThrowableException(int status) {
        this.status = status;
    }

    public RxThrowableException(int status, String msg) {
        super(msg);
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

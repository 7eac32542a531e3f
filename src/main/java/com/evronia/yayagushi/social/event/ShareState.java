/*
 * Carries a share result code as an event object; ShareQQClient posts one on EventBus with
 * SUCCESS, FAILURE or OTHER.
 */
package com.evronia.yayagushi.social.event;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享状态
 */
public class ShareState implements Serializable {
    private static final long serialVersionUID = 1L;
    @Status
    public int status;

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int CANCEL = 2;
    public static final int OTHER = 3;

    /**
     * Source-only marker; it does not limit status to the four constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * The code is stored without any range check.
     */
    public ShareState(int status) {
        this.status = status;
    }
}

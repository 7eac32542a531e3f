/*
 * Serializable result of an auth attempt: a status of SUCCESS, FAILURE or CANCEL and an optional
 * token. The one-argument constructor leaves the token null. The Status annotation is source-only
 * and the status field is not annotated with it, so any int is accepted.
 */
package com.evronia.yayagushi.social.auth.model;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AuthState implements Serializable {
    private static final long serialVersionUID = 1L;
    public final static int SUCCESS = 0;
    public final static int FAILURE = 1;
    public final static int CANCEL = 2;
    public int status;
    public AuthBaseToken baseToken;

    public AuthState(int status) {
        this(status, null);
    }

    public AuthState(int status, AuthBaseToken baseToken) {
        this.status = status;
        this.baseToken = baseToken;
    }

    @IntDef({SUCCESS, FAILURE, CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {

    }
}

/*
 * Immutable carrier of onActivityResult's three arguments, set once and final, so the receiver
 * reads exactly what was posted.
 */
package com.evronia.yayagushi.social.event;

import android.content.Intent;

/**
 * An activity's result, posted so that the running QQ share hears it.
 */
public class QQCallbackEvent {
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public QQCallbackEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * May be null, as onActivityResult's Intent can be.
     */
    public Intent getData() {
        return data;
    }
}

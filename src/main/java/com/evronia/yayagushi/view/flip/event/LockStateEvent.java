/*
 * Carries one flag as an event payload: locked or not.
 */
package com.evronia.yayagushi.view.flip.event;

public class LockStateEvent {
    public boolean isLocked;

    public LockStateEvent(boolean isLocked) {
        this.isLocked = isLocked;
    }
}

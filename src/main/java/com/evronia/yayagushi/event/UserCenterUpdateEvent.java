package com.evronia.yayagushi.event;

/**
 * EventBus message posted when user center data has changed; type says which part.
 */
public class UserCenterUpdateEvent {
    public int type;

    public UserCenterUpdateEvent(int type) {
        this.type = type;
    }
}

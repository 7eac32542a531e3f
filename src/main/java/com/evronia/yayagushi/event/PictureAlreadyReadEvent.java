package com.evronia.yayagushi.event;

/**
 * EventBus message posted when a picture book has been read to its end.
 */
public class PictureAlreadyReadEvent {
    public long resourceId;

    public PictureAlreadyReadEvent(long resourceId) {
        this.resourceId = resourceId;
    }
}

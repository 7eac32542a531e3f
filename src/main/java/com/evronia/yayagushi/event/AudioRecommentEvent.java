package com.evronia.yayagushi.event;

/**
 * EventBus message asking for the recommendations after an audio resource has played.
 */
public class AudioRecommentEvent {
    public long resourceId;

    public AudioRecommentEvent(long resourceId) {
        this.resourceId = resourceId;
    }
}

package com.evronia.yayagushi.event;

/**
 * EventBus message posted when the play time clock settings change.
 */
public class PlayTimeClockEvent {
}

package com.evronia.yayagushi.event;

/**
 * EventBus message posted when the filter panel opens or closes.
 */
public class UpdateOpenEvent {
    public boolean isOpen;

    public UpdateOpenEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}

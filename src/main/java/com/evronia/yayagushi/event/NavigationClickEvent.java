package com.evronia.yayagushi.event;

/**
 * EventBus message posted when a home navigation entry is clicked; carries its index.
 */
public class NavigationClickEvent {
    public int index;

    public NavigationClickEvent(int index) {
        this.index = index;
    }
}

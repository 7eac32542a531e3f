package com.evronia.yayagushi.event;

/**
 * EventBus message posted when the filter's left panel is to be hidden.
 */
public class HideLeftEvent {
}

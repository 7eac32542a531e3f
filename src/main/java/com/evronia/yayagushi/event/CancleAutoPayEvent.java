package com.evronia.yayagushi.event;

/**
 * EventBus message posted when auto-pay has been cancelled.
 */
public class CancleAutoPayEvent {
}

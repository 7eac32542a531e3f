package com.evronia.yayagushi.event;

/**
 * EventBus message posted when the bound phone number has changed.
 */
public class UpdatePhoneEvent {
}

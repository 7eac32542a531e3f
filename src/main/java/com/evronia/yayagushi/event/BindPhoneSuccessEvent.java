package com.evronia.yayagushi.event;

/**
 * EventBus message posted when a phone number has been bound.
 */
public class BindPhoneSuccessEvent {
}

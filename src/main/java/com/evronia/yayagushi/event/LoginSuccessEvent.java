package com.evronia.yayagushi.event;

/**
 * EventBus message posted when the user has logged in.
 */
public class LoginSuccessEvent {
}

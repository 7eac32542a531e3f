package com.evronia.yayagushi.event;

/**
 * EventBus message posted when the WeChat account has been unbound.
 */
public class UnBindWxEvent {
}

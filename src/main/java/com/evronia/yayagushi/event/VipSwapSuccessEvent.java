package com.evronia.yayagushi.event;

/**
 * EventBus message posted when a VIP code has been redeemed.
 */
public class VipSwapSuccessEvent {
}

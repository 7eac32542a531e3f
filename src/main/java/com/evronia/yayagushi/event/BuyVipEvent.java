package com.evronia.yayagushi.event;

/**
 * EventBus message posted when a VIP purchase starts from the VIP page.
 */
public class BuyVipEvent {
}

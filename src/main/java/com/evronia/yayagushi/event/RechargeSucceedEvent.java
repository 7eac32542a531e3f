package com.evronia.yayagushi.event;

/**
 * EventBus message posted when a coin recharge has succeeded.
 */
public class RechargeSucceedEvent {
}

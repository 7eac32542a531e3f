package com.evronia.yayagushi.event;

/**
 * EventBus message posted when a payment dialog has finished, so lists redraw their buy state.
 */
public class PayCall {
}

package com.evronia.yayagushi.event;

/**
 * EventBus message asking the reading page to show the buy dialog.
 */
public class ShowBuyDialogEvent {
}

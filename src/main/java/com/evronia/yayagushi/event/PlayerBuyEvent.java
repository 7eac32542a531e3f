package com.evronia.yayagushi.event;

/**
 * EventBus message asking the audio detail page to show the buy panel.
 */
public class PlayerBuyEvent {
}

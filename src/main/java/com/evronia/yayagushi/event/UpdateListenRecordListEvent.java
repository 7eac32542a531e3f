package com.evronia.yayagushi.event;

/**
 * EventBus message asking the listen history to reload.
 */
public class UpdateListenRecordListEvent {
}

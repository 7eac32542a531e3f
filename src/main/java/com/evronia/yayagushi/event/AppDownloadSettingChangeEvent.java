package com.evronia.yayagushi.event;

/**
 * EventBus message posted when the download settings change.
 */
public class AppDownloadSettingChangeEvent {
}

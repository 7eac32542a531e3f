package com.evronia.yayagushi.event;

import com.evronia.yayagushi.model.setting.TimeModel;

/**
 * EventBus message posted when the video timer mode is chosen.
 */
public class VideoTimingEvent {
    public TimeModel timeModel;

    public VideoTimingEvent(TimeModel timeModel) {
        this.timeModel = timeModel;
    }
}

package com.evronia.yayagushi.event;

/**
 * EventBus message posted when downloads are added or removed; a removal names its mission.
 */
public class DownloadCountChangeEvent {
    public String missionId;
    /**
     * What changed; the download list removes the named mission on 0 and ignores its own 1.
     */
    public int type;

    public DownloadCountChangeEvent() {
    }

    public DownloadCountChangeEvent(String missionId, int type) {
        this.missionId = missionId;
        this.type = type;
    }
}

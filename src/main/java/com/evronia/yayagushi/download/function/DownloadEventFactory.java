/*
 * Builds DownloadEvent objects that carry a fixed flag per method, the mission id, an optional
 * progress, an optional error and the pre-download marker. Each creator ends in createEvent, and
 * several are aliases that forward to another creator. Creators that take a stored DownloadItem
 * derive the progress from its downloadSize and totalLength. The others pass in a progress the
 * caller already has.
 */
package com.evronia.yayagushi.download.function;

import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.DownloadEvent;
import com.evronia.yayagushi.download.entity.DownloadFlag;
import com.evronia.yayagushi.download.entity.DownloadProgress;

/**
 * The events a mission sends on its processor: the flag of DownloadFlag and the progress, taken
 * from the stored record where a mission hands one in (none: an empty progress).
 */
public class DownloadEventFactory {

    /**
     * When progress is null, the event's own progress stays in place instead of being set to null;
     * error and isPreDownload are set as given, null included.
     */
    public static DownloadEvent createEvent(int flag, String missionId, DownloadProgress progress, Throwable error, int isPreDownload) {
        DownloadEvent event = new DownloadEvent();
        event.setFlag(flag);
        event.setMissionId(missionId);
        if (progress != null) {
            event.setDownloadProgress(progress);
        }
        event.setError(error);
        event.setIsPreDownload(isPreDownload);
        return event;
    }

    /**
     * Returns null for a missing record, which createEvent then skips; a record with 300 of 1000
     * bytes gives progress (300, 1000).
     */
    private static DownloadProgress progressOf(DownloadItem item) {
        return item == null ? null : new DownloadProgress(item.getDownloadSize(), item.getTotalLength());
    }

    public static DownloadEvent createWaitingEvent(String missionId, DownloadItem item, int isPreDownload) {
        // Carries the stored progress, so observers of a queued mission see the bytes already on
        // record.
        return createEvent(DownloadFlag.WAITING, missionId, progressOf(item), null, isPreDownload);
    }

    public static DownloadEvent createPausedEvent(String missionId, DownloadItem item, int isPreDownload) {
        return createEvent(DownloadFlag.PAUSED, missionId, progressOf(item), null, isPreDownload);
    }

    public static DownloadEvent createPauseEvent(String missionId, DownloadItem item, int isPreDownload) {
        return createPausedEvent(missionId, item, isPreDownload);
    }

    public static DownloadEvent createDeletedEvent(String missionId, DownloadItem item, int isPreDownload) {
        // A deletion is sent with the CANCELED flag and the last stored progress.
        return createEvent(DownloadFlag.CANCELED, missionId, progressOf(item), null, isPreDownload);
    }

    public static DownloadEvent createDeleteEvent(String missionId, DownloadItem item, int isPreDownload) {
        return createDeletedEvent(missionId, item, isPreDownload);
    }

    public static DownloadEvent createDownloadingEvent(String missionId, DownloadProgress progress, int isPreDownload) {
        // createProgressEvent forwards here too, so each progress update goes out with the STARTED
        // flag, not just the first.
        return createEvent(DownloadFlag.STARTED, missionId, progress, null, isPreDownload);
    }

    public static DownloadEvent createProgressEvent(String missionId, DownloadProgress progress, int isPreDownload) {
        return createDownloadingEvent(missionId, progress, isPreDownload);
    }

    public static DownloadEvent createCompletedEvent(String missionId, DownloadProgress progress, int isPreDownload) {
        return createEvent(DownloadFlag.COMPLETED, missionId, progress, null, isPreDownload);
    }

    public static DownloadEvent createCompleteEvent(String missionId, DownloadProgress progress, int isPreDownload) {
        return createCompletedEvent(missionId, progress, isPreDownload);
    }

    /**
     * This overload takes the completed progress from the record's stored sizes, or none when item
     * is null.
     */
    public static DownloadEvent createCompleteEvent(String missionId, DownloadItem item, int isPreDownload) {
        return createCompletedEvent(missionId, progressOf(item), isPreDownload);
    }

    public static DownloadEvent createFailedEvent(String missionId, DownloadProgress progress, Throwable error, int isPreDownload) {
        // The only creator that passes an error on; all others pass null.
        return createEvent(DownloadFlag.FAILED, missionId, progress, error, isPreDownload);
    }

    public static DownloadEvent createErrorEvent(String missionId, DownloadProgress progress, Throwable error, int isPreDownload) {
        return createFailedEvent(missionId, progress, error, isPreDownload);
    }
}

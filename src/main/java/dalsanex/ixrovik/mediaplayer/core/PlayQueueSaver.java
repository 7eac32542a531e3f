/*
 * Hands the entire play queue list to a single saveQueue call.
 */
package dalsanex.ixrovik.mediaplayer.core;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

import java.util.List;

public interface PlayQueueSaver {
    void saveQueue(List<MusicItem<?>> playQueue);
}

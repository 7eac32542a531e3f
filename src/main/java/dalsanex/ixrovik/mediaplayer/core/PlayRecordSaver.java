/*
 * Takes one item and its playback progress, a long, per call.
 */
package dalsanex.ixrovik.mediaplayer.core;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

public interface PlayRecordSaver {
    void saveRecord(MusicItem<?> musicItem, long progress);
}

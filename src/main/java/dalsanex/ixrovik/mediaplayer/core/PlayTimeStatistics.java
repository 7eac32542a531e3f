/*
 * Receives play and end times in whole seconds, because PlayTimeStatisticsManager divides
 * milliseconds by 1000 before calling, and also receives ExoPlayer playback errors per item.
 */
package dalsanex.ixrovik.mediaplayer.core;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface PlayTimeStatistics {
    void recordPlayTime(MusicItem<?> musicItem, long playTimeSeconds, long endTimeSeconds);

    void recordPlayError(MusicItem<?> musicItem, ExoPlaybackException error);
}

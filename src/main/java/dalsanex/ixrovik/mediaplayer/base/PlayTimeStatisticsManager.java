/*
 * Forwards play time and playback errors for an item to the globally configured
 * PlayTimeStatistics, converting times from milliseconds to seconds, and does nothing when none is
 * configured.
 */
package dalsanex.ixrovik.mediaplayer.base;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.core.PlayTimeStatistics;

import com.google.android.exoplayer2.ExoPlaybackException;

public class PlayTimeStatisticsManager {
    private PlayTimeStatistics playTimeStatistics;

    public PlayTimeStatisticsManager() {
        // This is read only once, so a statistics object configured after construction is never
        // picked up.
        playTimeStatistics = MediaPlayerSetting.getInstance().getPlayTimeStatistics();
    }

    public void recordPlayTime(MusicItem<?> musicItem, long playTimeMillis, long endTime) {
        if (playTimeStatistics != null) {
            // Integer division truncates, so 2999 ms is passed on as 2 s.
            playTimeStatistics.recordPlayTime(musicItem, playTimeMillis / 1000, endTime / 1000);
        }
    }

    public void recordPlayError(MusicItem<?> musicItem, ExoPlaybackException error) {
        if (playTimeStatistics != null) {
            playTimeStatistics.recordPlayError(musicItem, error);
        }
    }
}

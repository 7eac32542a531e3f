/*
 * Writes the player's events to the log under the tag EventLogger. It listens to player, audio,
 * video and extractor source events. State changes and session ids go out at debug level, and
 * player and load errors at error level with their stack trace. Most callbacks log only their
 * name, not their arguments.
 */
package dalsanex.ixrovik.mediaplayer.exo;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;

/**
 * Logs the player's events: state changes, errors, the audio session and the load errors of the
 * media sources.
 */
public class EventLogger implements Player.EventListener, AudioRendererEventListener,
        VideoRendererEventListener, ExtractorMediaSource.EventListener {
    private static final String TAG = "EventLogger";

    private final DefaultTrackSelector trackSelector;

    public EventLogger(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        Log.d(TAG, "timelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "tracksChanged");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The state shows as one letter from stateName, so a player that is ready and set to play
        // logs "state [true, R]".
        Log.d(TAG, "state [" + playWhenReady + ", " + stateName(playbackState) + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Passing the exception to Log.e puts its stack trace in the log too.
        Log.e(TAG, "playerFailed", error);
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.d(TAG, "positionDiscontinuity");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d(TAG, "playbackParameters");
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        Log.d(TAG, "audioSessionId [" + audioSessionId + "]");
    }

    @Override
    public void onLoadError(IOException error) {
        // Load errors of the extractor source arrive here, apart from player errors, and are
        // logged at error level with their trace.
        Log.e(TAG, "loadError", error);
    }

    /**
     * Maps the four Player states to I, B, R and E; any other number gives ?, so an unexpected
     * value never throws.
     */
    private static String stateName(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "B";
            case Player.STATE_ENDED:
                return "E";
            case Player.STATE_IDLE:
                return "I";
            case Player.STATE_READY:
                return "R";
            default:
                return "?";
        }
    }
}

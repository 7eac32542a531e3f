/*
 * Drives the shared ExoPlayer for the current item and turns player callbacks into the base
 * class's start, pause, loading and stop notifications. Commands such as startPlayback,
 * togglePlayPause and retryPlayback build a source from currentItem's play URL through loadAndPlay
 * and set playWhenReady. The player reports back through onPlayerStateChanged and onPlayerError.
 * When there is no item, URL or player, commands broadcast state 1 instead of acting. An HTTP 401
 * clears the URL, so later startPlayback calls broadcast instead of loading it again.
 */
package dalsanex.ixrovik.mediaplayer.exo;

import android.app.Service;
import android.net.Uri;

import dalsanex.ixrovik.mediaplayer.base.PlayerStateChangeBroadcaster;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public class ExoPlayerControllerImpl extends ExoPlayerController {

    public ExoPlayerControllerImpl(Service service, ExoPlayer player, EventLogger eventLogger) {
        super(service, player, eventLogger);
    }

    @Override
    public void togglePlayPause() {
        // Toggles: pauses while playing, resumes a paused item. Without a player, or an item to
        // play, only the idle state is broadcast.
        if (player != null && player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
        } else if (player != null && currentItem != null && currentItem.getPlayUrl() != null) {
            // retryPlayback reloads only if the player is idle, keeping the old position; in any
            // other state it just sets playWhenReady.
            retryPlayback();
        } else {
            PlayerStateChangeBroadcaster.broadcastPlayerState(1, this.currentItem);
        }
    }

    /**
     * 重置播放地址
     */
    protected void resetPlayUrl() {
        // Clearing the URL makes the next startPlayback() broadcast idle instead of loading, until a new
        // URL is set.
        if (this.currentItem != null) {
            this.currentItem.setPlayUrl(null);
            PlayerStateChangeBroadcaster.broadcastPlayerState(1, this.currentItem);
        }
    }

    @Override
    public void startPlayback() {
        if (currentItem == null || currentItem.getPlayUrl() == null) {
            PlayerStateChangeBroadcaster.broadcastPlayerState(1, this.currentItem);
            return;
        }

        if (player != null) {
            // The position is reset, so startPlayback always begins the item from its start.
            loadAndPlay(true, true);
            player.setPlayWhenReady(true);
        } else {
            PlayerStateChangeBroadcaster.broadcastPlayerState(1, this.currentItem);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if (this.currentItem != null) {
            // The error is recorded before any branching, so 401s, other HTTP codes and non-HTTP
            // failures are all recorded.
            timeStatisticsManager.recordPlayError(this.currentItem, e);
        }

        // HTTP failures arrive as the exception's cause. A 401 clears the URL and broadcasts state
        // 1, any other response code is only recorded, and non-HTTP errors go to onPlayError.
        if (e != null && e.getCause() != null && e.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException httpE = (HttpDataSource.InvalidResponseCodeException)e.getCause();
            if (httpE.responseCode == 401) {
                resetPlayUrl();
            }
        } else {
            // 调用错误捕捉
            onPlayError(e);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_READY:
                if (playWhenReady) {
                    // A ready player with a duration of zero or less does not report a start yet.
                    // Calling getDuration() here can also sync the total time as a side effect.
                    if (getDuration() > 0) {
                        onPlayStarted();
                    }
                } else {
                    onPlayPaused();
                }

                break;
            case ExoPlayer.STATE_BUFFERING:
                onLoading();
                break;
            case ExoPlayer.STATE_ENDED:
                // The finished play is counted and a stop is reported before moving on. skipToNext
                // gets true here, while MediaPlayerService's SKIP_TO_NEXT action passes false.
                countCurrentPlay();
                onStopped();
                skipToNext(true);
                break;
            case ExoPlayer.STATE_IDLE:
                onStopped();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    protected void loadAndPlay(boolean resetPosition, boolean playWhenReady) {
        // Requires currentItem to be non-null; prepareItem() and restartPlayback() call this without checking it.
        Uri[] playUrls = new Uri[1];
        // A single URL goes in, so createConcatenatedSource returns the plain source without
        // concatenation.
        playUrls[0] = Uri.parse(this.currentItem.getPlayUrl());
        MediaSource audioSource = createConcatenatedSource(playUrls);

        if (player != null) {
            // With a null player the source is built and then discarded.
            player.prepare(audioSource, resetPosition, playWhenReady);
        }
    }

    @Override
    protected void prepareItem() {
        // Prepares with playWhenReady true and then stops, which leaves the player idle. A later
        // retryPlayback sees STATE_IDLE and prepares again.
        loadAndPlay(true, true);

        if (player != null) {
            player.stop();
        }
    }

    /**
     * Only 2 (pause) and 1 (resume) are handled; any other value is ignored.
     */
    @Override
    public void pauseOrResume(int request) {
        if (request == 2 && player != null) {
            player.setPlayWhenReady(false);
        } else if (request == 1 && player != null && !player.getPlayWhenReady()) {
            // Focus is back after a transient loss: the paused item resumes.
            togglePlayPause();
        }
    }

    @Override
    public void setProgress(long position) {
        if (player != null) {
            // Seeks within the current item; ExoPlayer takes the position in milliseconds.
            player.seekTo(position);
        }
    }

    @Override
    protected void retryPlayback() {
        if (player != null) {
            // An idle player has no prepared source, as after prepareItem, stopPlayback or an
            // error, so it must be prepared again; resetPosition false keeps the previous
            // position. In any other state, setting playWhenReady is enough.
            if (player.getPlaybackState() == ExoPlayer.STATE_IDLE) {
                player.setPlayWhenReady(true);
                loadAndPlay(false, true);
            } else {
                player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    protected void restartPlayback() {
        // Unlike startPlayback, this keeps the position and does not check currentItem for null.
        loadAndPlay(false, true);

        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void stopPlayback(boolean rewind) {
        if (player != null) {
            // Playback is paused, optionally rewound to the default position, then stopped.
            // onStopped and resetPlayTrigger run only when a player exists.
            player.setPlayWhenReady(false);
            if (rewind) {
                player.seekToDefaultPosition();
            }
            player.stop();
            onStopped();

            resetPlayTrigger();
        }
    }

    @Override
    public long getDuration() {
        // Returns the larger of the base duration and player.getDuration(), syncing only when the player is
        // ahead. Base 5000, player 7000 gives 7000 and syncs; base 7000, player 5000 gives 7000 without
        // a sync.
        long position = super.getDuration();
        if (player != null) {
            // With no base duration the player's value is taken but synced only when positive. An
            // unknown (negative) player duration is therefore returned without a sync.
            if (position <= 0) {
                position = player.getDuration();

                if (position > 0) {
                    updateTotalTime(position);
                }
            } else if (position < player.getDuration()) {
                position = player.getDuration();
                updateTotalTime(position);
            }
        }

        return position;
    }

    @Override
    public boolean isLoading() {
        // Loading is reported only when there is a player; then either the player's loading flag
        // or the base flag is enough.
        return player != null && ((player.isLoading() || super.isLoading()));
    }

    @Override
    public boolean isEnded() {
        return player != null && (player.getPlaybackState() == ExoPlayer.STATE_ENDED);
    }

    @Override
    public long getCurrentPosition() {
        // Falls back to the base played time with no player or when the player's position is 0 or less.
        boolean empty = player != null && player.getCurrentPosition() <= 0;
        return empty ? getSeekPosition() :
                player != null ? player.getCurrentPosition() : getSeekPosition();
    }

    @Override
    public long getBufferedPosition() {
        // Returns 0 when there is no player.
        return player == null ? 0 : player.getBufferedPosition();
    }
}

/*
 * Plays one MusicItem at a time on the shared ExoPlayer and reports player states through the base
 * class. playItem stores the item and prepares its URL. setState takes numeric commands from the
 * focus and headset handlers: 3 toggles, 2 pauses, 1 resumes. onPlayerStateChanged maps ExoPlayer
 * states back to play, pause, complete and stop broadcasts. A player error or stopAndClear stops
 * the player and forgets the item.
 */
package dalsanex.ixrovik.mediaplayer.simplenew;

import android.app.Service;
import android.net.Uri;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.exo.EventLogger;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class SimpleExoPlayerControllerImpl extends SimpleExoPlayerController {
    public SimpleExoPlayerControllerImpl(Service service, ExoPlayer player, EventLogger eventLogger) {
        super(service, player, eventLogger);
    }

    private void loadAndPlay(boolean resetPosition, boolean playWhenReady) {
        Uri[] playUrls = new Uri[1];
        // currentItem and its play URL must be set. A single URI makes createConcatenatedSource
        // return the plain source. The playWhenReady argument is overridden by the
        // setPlayWhenReady(true) that follows.
        playUrls[0] = Uri.parse(this.currentItem.getPlayUrl());
        MediaSource audioSource = createConcatenatedSource(playUrls);

        player.prepare(audioSource, resetPosition, playWhenReady);
        player.setPlayWhenReady(true);
    }

    @Override
    public void setState(int state) {
        // The parameter shadows the field; isPlaying and isPaused read the state field set by the
        // last broadcast.
        if (state == 3) { // 切换播放/暂停
            // Uses the overridden isPaused, which also consults player.isLoading().
            if (!isPlaying() && !isPaused()) { // 停止-完成
                // Neither playing nor paused means the state field is 1 or 4. An ended player has
                // to be prepared again from the start; in any other state, setting playWhenReady
                // is enough.
                if (ExoPlayer.STATE_ENDED == player.getPlaybackState()) { // 完成态的播放需要重新加载子片源播放
                    playItem(currentItem);
                } else {
                    player.setPlayWhenReady(true);
                }
            } else { // 播放-暂停状态
                // When playing (state 3) it pauses; when paused or loading it plays.
                player.setPlayWhenReady(!isPlaying());
            }
        } else if (state == 2) { // 设置暂停状态
            player.setPlayWhenReady(false);
        } else if (state == 1) { // 恢复播放
            player.setPlayWhenReady(true);
        }
    }

    public void playItem(MusicItem<?> item) {
        // Replaces the current item and always starts it from the beginning.
        currentItem = item;
        loadAndPlay(true, true);
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Any playback error rewinds, forgets the item and broadcasts state 1.
        stopAndClear(true);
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
                    // getCurrentPosition returns the duration, so play() is broadcast only once a
                    // positive duration is known; until then, the ready state broadcasts nothing.
                    if (getCurrentPosition() > 0) {
                        play();
                    }
                } else {
                    // Ready without playWhenReady is a pause (2).
                    pause();
                }

                break;
            case ExoPlayer.STATE_BUFFERING:
                // Buffering is broadcast as a pause, state 2.
                pause();
                break;
            case ExoPlayer.STATE_ENDED:
                // Completion does not advance to another item; a later setState(3) replays the
                // same one.
                complete();
                break;
            case ExoPlayer.STATE_IDLE:
                stop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    public void stopAndClear(boolean force) {
        // force also rewinds to the default position before stopping. stop() then broadcasts state
        // 1 with currentItem already null and abandons focus.
        player.setPlayWhenReady(false);
        if (force) {
            player.seekToDefaultPosition();
        }
        player.stop();
        currentItem = null;
        stop();
    }

    @Override
    public boolean isPaused() {
        // Also true when player.isLoading() is, even if state is not 2; isPlaying ignores the player.
        return player.isLoading() || super.isPaused();
    }

    public long getCurrentPosition() {
        // Returns player.getDuration(), not the playback position; onPlayerStateChanged relies on
        // it being positive once the duration is known.
        return player.getDuration();
    }
}

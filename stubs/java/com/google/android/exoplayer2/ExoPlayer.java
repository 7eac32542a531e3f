// Stand-in for ExoPlayer 2.x's ExoPlayer: the members that the player code calls.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    interface EventListener extends Player.EventListener {
    }

    /** Adds a listener of state changes and errors. */
    void addListener(Player.EventListener listener);

    /** Prepares the source: from its start when resetPosition, else at the last known position. */
    void prepare(MediaSource source, boolean resetPosition, boolean resetState);

    /** Sets whether playback runs once ready. */
    void setPlayWhenReady(boolean playWhenReady);

    /** The playback state (STATE_*). */
    int getPlaybackState();

    /** Seeks within the current item, in milliseconds. */
    void seekTo(long positionMs);

    /** Whether playback runs once ready. */
    boolean getPlayWhenReady();

    /** Whether the source is loading. */
    boolean isLoading();

    /** Seeks to the start of the current item. */
    void seekToDefaultPosition();

    /** Stops: the player goes idle and keeps its position for the next prepare. */
    void stop();

    /** Releases the player. */
    void release();

    /** Duration of the current item in milliseconds, 0 while unknown. */
    long getDuration();

    /** Playback position in the current item in milliseconds. */
    long getCurrentPosition();

    /** Buffered position in the current item in milliseconds. */
    long getBufferedPosition();
}

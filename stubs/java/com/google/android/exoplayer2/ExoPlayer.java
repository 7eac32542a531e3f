// Stand-in for ExoPlayer 2.x's ExoPlayer, with the short member names that the player code calls.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {
    interface EventListener extends Player.EventListener {
    }

    /** Adds a listener of state changes and errors. */
    void a(Player.EventListener listener);

    /** Prepares the source: from its start when resetPosition, else at the last known position. */
    void a(MediaSource source, boolean resetPosition, boolean resetState);

    /** Sets whether playback runs once ready. */
    void a(boolean playWhenReady);

    /** The playback state (STATE_*). */
    int a();

    /** Seeks within the current item, in milliseconds. */
    void a(long positionMs);

    /** Whether playback runs once ready. */
    boolean b();

    /** Whether the source is loading. */
    boolean c();

    /** Seeks to the start of the current item. */
    void d();

    /** Stops: the player goes idle and keeps its position for the next prepare. */
    void e();

    /** Releases the player. */
    void f();

    /** Duration of the current item in milliseconds, 0 while unknown. */
    long h();

    /** Playback position in the current item in milliseconds. */
    long i();

    /** Buffered position in the current item in milliseconds. */
    long j();
}

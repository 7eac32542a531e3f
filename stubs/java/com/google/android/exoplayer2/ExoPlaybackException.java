// Stand-in for ExoPlayer 2.x's ExoPlaybackException: a playback error with its cause.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}

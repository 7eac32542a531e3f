// Stand-in for ExoPlayer 2.x's PlaybackParameters (named by a listener method only).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}

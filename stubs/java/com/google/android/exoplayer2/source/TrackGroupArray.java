// Stand-in for ExoPlayer 2.x's TrackGroupArray (named by a listener method only).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}

// Stand-in for ExoPlayer 2.x's TrackSelectionArray (named by a listener method only).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}

// Stand-in for ExoPlayer 2.x's DefaultTrackSelector: the platform player picks the single audio track.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}

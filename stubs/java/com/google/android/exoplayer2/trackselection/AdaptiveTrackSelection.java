// Stand-in for ExoPlayer 2.x's AdaptiveTrackSelection: an audio stream has one track, so there is nothing to adapt.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {
    public static final class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}

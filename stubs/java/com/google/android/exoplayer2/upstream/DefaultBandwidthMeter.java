// Stand-in for ExoPlayer 2.x's DefaultBandwidthMeter (shared by the data sources; nothing reads an estimate).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}

// Stand-in for ExoPlayer 2.x's DefaultLoadControl: the platform player buffers on its own.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}

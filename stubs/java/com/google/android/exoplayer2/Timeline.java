// Stand-in for ExoPlayer 2.x's Timeline (named by a listener method only).
package com.google.android.exoplayer2;

public abstract class Timeline {
}

// Stand-in for ExoPlayer 2.x's VideoRendererEventListener: an audio-only player renders no video, so it is never called.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}

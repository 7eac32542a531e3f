// Stand-in for ExoPlayer 2.x's AudioRendererEventListener: told the audio session of each prepared item.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
    void onAudioSessionId(int audioSessionId);
}

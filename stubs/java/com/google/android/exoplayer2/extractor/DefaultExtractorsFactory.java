// Stand-in for ExoPlayer 2.x's DefaultExtractorsFactory: the platform player extracts the audio.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}

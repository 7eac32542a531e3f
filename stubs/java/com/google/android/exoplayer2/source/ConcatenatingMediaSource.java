// Stand-in for ExoPlayer 2.x's ConcatenatingMediaSource: plays its sources one after another.
package com.google.android.exoplayer2.source;

import java.util.List;

public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public ConcatenatingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public void addItemsTo(List<ExtractorMediaSource> items) {
        for (MediaSource source : sources) {
            source.addItemsTo(items);
        }
    }
}

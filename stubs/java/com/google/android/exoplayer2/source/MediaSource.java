// Stand-in for ExoPlayer 2.x's MediaSource: a source is the list of items that it plays in order.
package com.google.android.exoplayer2.source;

import java.util.List;

public interface MediaSource {
    /** Appends the single-item sources of this source, in play order. */
    void addItemsTo(List<ExtractorMediaSource> items);
}

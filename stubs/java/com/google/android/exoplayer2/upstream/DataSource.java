// Stand-in for ExoPlayer 2.x's DataSource: opens a URI to check that it can be read before the platform player reads it.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public interface DataSource {
    interface Factory {
        /** Creates a data source. */
        DataSource createDataSource();
    }

    /** Opens the data at uri; returns its length in bytes, or -1 when unknown. */
    long open(Uri uri) throws IOException;

    /** The headers that a reader of the opened URI sends (empty for local data). */
    Map<String, String> getRequestHeaders();

    void close();
}

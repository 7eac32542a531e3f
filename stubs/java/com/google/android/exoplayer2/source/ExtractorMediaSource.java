// Stand-in for ExoPlayer 2.x's ExtractorMediaSource: one URI, the factory of its data source, and a listener of load errors.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.List;

/**
 * Holds a URI, a data source factory and a load error listener, and loads and extracts nothing
 * itself, unlike ExoPlayer's source; both constructors ignore the extractors factory, and the
 * longer one also ignores the retry count, cache key and check interval.
 */
public final class ExtractorMediaSource implements MediaSource {
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                int minLoadableRetryCount, Handler eventHandler, EventListener eventListener,
                                String customCacheKey, int continueLoadingCheckIntervalBytes) {
        this(uri, dataSourceFactory, extractorsFactory, eventHandler, eventListener);
    }

    @Override
    public void addItemsTo(List<ExtractorMediaSource> items) {
        items.add(this);
    }

    public Uri getUri() {
        return uri;
    }

    public DataSource createDataSource() {
        return dataSourceFactory.createDataSource();
    }

    /** Tells the listener, on its handler, that the data could not be loaded. */
    public void reportLoadError(final IOException error) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onLoadError(error);
                }
            });
        }
    }
}

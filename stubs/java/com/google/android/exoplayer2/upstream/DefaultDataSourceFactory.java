// Stand-in for ExoPlayer 2.x's DefaultDataSourceFactory: local files are checked here, HTTP(S) goes to the given factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Keeps only the base factory and ignores the context and bandwidth meter, whereas ExoPlayer's
 * factory passes them on; for content and asset URIs, open here returns -1 without opening
 * anything.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseFactory;

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter, DataSource.Factory baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(baseFactory);
    }

    private static final class DefaultDataSource implements DataSource {
        private final DataSource.Factory baseFactory;
        private DataSource httpSource;

        DefaultDataSource(DataSource.Factory baseFactory) {
            this.baseFactory = baseFactory;
        }

        @Override
        public long open(Uri uri) throws IOException {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                httpSource = baseFactory.createDataSource();
                return httpSource.open(uri);
            }
            if (scheme == null || "file".equalsIgnoreCase(scheme)) {
                File file = new File(uri.getPath());
                if (!file.isFile()) {
                    throw new FileNotFoundException(uri.getPath());
                }
                // This only checks that a regular file exists and returns its length, whereas
                // ExoPlayer's file source opens the file for reading.
                return file.length();
            }
            // content:, asset: and resource URIs are opened by the platform player through the context.
            return -1;
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return httpSource == null ? Collections.<String, String>emptyMap() : httpSource.getRequestHeaders();
        }

        @Override
        public void close() {
            if (httpSource != null) {
                httpSource.close();
            }
        }
    }
}

// Stand-in for ExoPlayer 2.x's DefaultHttpDataSourceFactory: HTTP(S) sources over HttpURLConnection with the given user agent.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * Builds HTTP(S) sources with the same 8000 ms connect and read timeouts that ExoPlayer uses by
 * default, but ignores the bandwidth meter, which ExoPlayer's factory passes to each source as its
 * transfer listener.
 */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private static final int TIMEOUT_MILLIS = 8000;

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new DefaultHttpDataSource(userAgent);
    }

    private static final class DefaultHttpDataSource implements HttpDataSource {
        private final String userAgent;
        private HttpURLConnection connection;

        DefaultHttpDataSource(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public long open(Uri uri) throws IOException {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                close();
                throw new InvalidResponseCodeException(responseCode, uri.toString());
            }
            return connection.getContentLengthLong();
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return userAgent == null ? Collections.<String, String>emptyMap()
                    : Collections.singletonMap("User-Agent", userAgent);
        }

        @Override
        public void close() {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}

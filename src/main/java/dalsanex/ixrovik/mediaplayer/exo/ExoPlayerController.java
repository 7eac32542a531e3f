/*
 * Base controller that turns a play URL into an ExoPlayer media source, read through a data source
 * factory that can fetch over HTTP. The constructor stores the shared player and builds the data
 * source factory once. It then registers itself as the player's event listener and installs a
 * process-wide HTTPS socket factory. Subclasses call createConcatenatedSource, which builds one
 * createMediaSource per URI, and hand the result to player.prepare. release() only drops the
 * player reference; whoever created the player releases it, as MediaPlayerService does before
 * calling release().
 */
package dalsanex.ixrovik.mediaplayer.exo;

import android.app.Service;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.base.AbstractPlayerController;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class ExoPlayerController extends AbstractPlayerController implements ExoPlayer.EventListener {
    protected ExoPlayer player;
    private Handler handler;
    private DataSource.Factory dataSourceFactory;
    private EventLogger eventLogger;

    public ExoPlayerController(Service service, ExoPlayer player, EventLogger eventLogger) {
        super(service);

        this.player = player;
        // new Handler() binds to the constructing thread's Looper, so construction must happen on
        // a thread that has one. Media source events are delivered to eventLogger on that thread.
        this.handler = new Handler();
        // Built once here and reused for every source. createDataSourceFactory is overridable and
        // runs before any subclass constructor body.
        this.dataSourceFactory = createDataSourceFactory(true);
        this.eventLogger = eventLogger;

        // 注册exo事件监听器
        this.player.addListener(this);

        // Runs on every construction, and each time replaces HttpsURLConnection's default socket
        // factory for the whole process.
        installTrustManager();
    }

    /**
     * 设置默认的证书校验（使用系统默认的证书校验）
     */
    private static void installTrustManager() {
        // Wraps the platform's default X509TrustManager: a null KeyStore makes the factory use the
        // system trust store, and the first manager it returns is cast and kept. Each check is
        // logged and then delegated, so a chain the system rejects still throws
        // CertificateException.
        TrustManager[] trustManagers = new TrustManager[1];
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            final X509TrustManager systemTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
            TrustManager tm = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    Log.i("ExoPlayerController", "checkClientTrusted");
                    systemTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    Log.i("ExoPlayerController", "checkServerTrusted");
                    systemTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return systemTrustManager.getAcceptedIssuers();
                }
            };
            trustManagers[0] = tm;
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            // Affects HttpsURLConnection instances created after this call. Any failure along the
            // way is printed and swallowed, leaving the previous default in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected MediaSource createMediaSource(Uri uri, String extension) {
        int type;
        // A URI with no path segment skips inference and is built as type 3. Otherwise a non-empty
        // extension takes precedence over the path: extension "mp3" is checked as ".mp3".
        String lastPathSeg = uri.getLastPathSegment();
        if (lastPathSeg == null) {
            type = 3;
        } else {
            type = Util.inferContentType(!TextUtils.isEmpty(extension) ? ("." + extension) : lastPathSeg);
        }

        // Only type 3 yields a source. Any other inferred type throws IllegalStateException, which
        // propagates out of createConcatenatedSource to its caller.
        switch (type) {
            case 3:
                return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        2, handler, eventLogger,
                        null, 1048576);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    protected MediaSource createConcatenatedSource(Uri[] uris) {
        // No extension is passed, so each URI is inferred from its own last path segment. A single
        // URI is returned unwrapped; two or more play back to back through
        // ConcatenatingMediaSource.
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
            mediaSources[i] = createMediaSource(uris[i], null);
        }
        return mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);
    }

    protected HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // The user agent is read from MediaPlayerSetting on each call. The same meter is passed to
        // the HTTP factory so that network reads are measured by it.
        return new DefaultHttpDataSourceFactory(MediaPlayerSetting.getInstance().getUserAgent(), bandwidthMeter);
    }

    protected DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        // With useBandwidthMeter, the static meter that MediaPlayerService also gives to adaptive
        // track selection is used; otherwise null goes to both factories. DefaultDataSourceFactory
        // sends network URIs to the HTTP factory and handles local ones itself.
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? MediaPlayerService.bandwidthMeter : null;
        return new DefaultDataSourceFactory(MediaPlayerSetting.getInstance().getContext(),
                bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    @Override
    protected void release() {
        super.release();

        // The ExoPlayer itself is not released here. Most subclass methods check player for null,
        // which turns them into no-ops afterwards.
        player = null;
    }
}

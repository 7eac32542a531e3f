/*
 * Base class for the simplenew ExoPlayer controller. It holds the shared player, registers itself
 * as the player's event listener, and turns a URI into a media source read through a
 * bandwidth-metered data source factory that can fetch over HTTP. Subclasses pass URIs to
 * createConcatenatedSource and give the result to player.prepare. Unlike ExoPlayerController, it
 * builds ExtractorMediaSource with the shorter constructor and installs no HTTPS socket factory.
 * release() only drops the player reference; SimpleMediaPlayerService releases the player itself.
 */
package dalsanex.ixrovik.mediaplayer.simplenew;

import android.app.Service;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import dalsanex.ixrovik.mediaplayer.exo.EventLogger;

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

public abstract class SimpleExoPlayerController extends SimpleAbstractPlayerController implements ExoPlayer.EventListener  {
    protected ExoPlayer player;
    private Handler handler;
    private DataSource.Factory dataSourceFactory;
    private EventLogger eventLogger;

    public SimpleExoPlayerController(Service service, ExoPlayer player, EventLogger eventLogger) {
        super(service);

        this.player = player;
        // Bound to the constructing thread's Looper; source events reach eventLogger on that
        // thread.
        this.handler = new Handler();
        // Runs before any subclass constructor body and uses SimpleMediaPlayerService's static
        // meter.
        this.dataSourceFactory = createDataSourceFactory(true);
        this.eventLogger = eventLogger;

        // 注册exo事件监听器
        this.player.addListener(this);
    }

    protected MediaSource createMediaSource(Uri uri, String extension) {
        int type;
        // A URI without a path segment is treated as type 3. Otherwise a non-empty extension,
        // prefixed with a dot, is used for inference instead of the last segment.
        String lastPathSeg = uri.getLastPathSegment();
        if (lastPathSeg == null) {
            type = 3;
        } else {
            type = Util.inferContentType(!TextUtils.isEmpty(extension) ? ("." + extension) : lastPathSeg);
        }

        switch (type) {
            // Only type 3 is supported; any other inferred type throws IllegalStateException.
            case 3:
                return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        handler, eventLogger);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    protected MediaSource createConcatenatedSource(Uri[] uris) {
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
            mediaSources[i] = createMediaSource(uris[i], null);
        }
        // One URI gives its source unwrapped; more are chained in array order.
        return mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);
    }

    protected HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(SimpleMediaPlayerSetting.getInstance().getUserAgent(), bandwidthMeter);
    }

    protected DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        // Passing false leaves both factories without a meter.
        DefaultBandwidthMeter bandwidthMeter = useBandwidthMeter ? SimpleMediaPlayerService.bandwidthMeter : null;
        return new DefaultDataSourceFactory(SimpleMediaPlayerSetting.getInstance().getContext(),
                bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter));
    }

    @Override
    public void release() {
        super.release();

        // Commands must not reach the controller after release(), since
        // SimpleExoPlayerControllerImpl uses player without null checks.
        player = null;
    }
}

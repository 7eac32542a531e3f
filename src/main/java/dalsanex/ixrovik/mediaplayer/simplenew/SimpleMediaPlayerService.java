/*
 * Service that owns the simplenew player. onCreate builds a SimpleExoPlayer with adaptive track
 * selection and an EventLogger, wraps it in SimpleExoPlayerControllerImpl, and publishes that
 * controller through SimpleMediaPlayerUtils and onBind. onDestroy releases the player and then the
 * controller.
 */
package dalsanex.ixrovik.mediaplayer.simplenew;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import dalsanex.ixrovik.mediaplayer.exo.EventLogger;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class SimpleMediaPlayerService extends Service {
    /**
     * Static so that SimpleExoPlayerController's data source factory and the adaptive track
     * selection share one meter.
     */
    public static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private EventLogger eventLogger;
    private SimpleExoPlayerController controller;

    private void initPlayer() {
        // A second call keeps the existing player and controller.
        if (player == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());

            eventLogger = new EventLogger(trackSelector);
            player.addListener(eventLogger);
            player.setAudioDebugListener(eventLogger);
            player.setVideoDebugListener(eventLogger);

            controller = new SimpleExoPlayerControllerImpl(this, player, eventLogger);
            SimpleMediaPlayerUtils.getInstance().setPlayerController(controller);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;

            // The player is already released at this point. controller.release() resets the state,
            // focus and receivers and drops its player reference.
            controller.release();
            controller = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null after onDestroy.
        return controller;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }
}

/*
 * Android service that owns one SimpleExoPlayer and its ExoPlayerControllerImpl for as long as the
 * service lives. onCreate builds the player, its track selector and an EventLogger, attached as
 * state and debug listener. It then registers the controller with MediaPlayerUtils, and binding
 * clients receive the same controller. Start intents carry toggle and skip actions, which are
 * forwarded to the controller. onDestroy releases the player and then the controller.
 */
package dalsanex.ixrovik.mediaplayer.exo;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class MediaPlayerService extends Service {

    /**
     * Static so that ExoPlayerController.createDataSourceFactory feeds its network measurements
     * into the same meter the adaptive track selection reads.
     */
    public static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private EventLogger eventLogger;
    private ExoPlayerController controller;

    private boolean started;

    private void initPlayer() {
        // The null guard makes a repeated call keep the existing player and controller.
        if (player == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());

            eventLogger = new EventLogger(trackSelector);
            player.addListener(eventLogger);
            player.setAudioDebugListener(eventLogger);
            player.setVideoDebugListener(eventLogger);

            // The controller's constructor adds itself as a player listener, so the player must
            // exist first.
            controller = new ExoPlayerControllerImpl(this, player, eventLogger);

            // 将控制器设置给管理类
            MediaPlayerUtils.getInstance().setPlayerController(controller);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The player is released before controller.release(). controller is then nulled, so
            // onBind and a pending delayed toggle see null afterwards.
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;

            controller.release();
            controller = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null if called after releasePlayer().
        return controller;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化控制器
        initPlayer();
        // Marks the first start command after creation, so the toggle below can delay it.
        started = true;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent, which is ignored here.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(MediaPlayerActionState.TOGGLE_PLAY_PAUSE)) {
                // Only the first TOGGLE_PLAY_PAUSE after onCreate is delayed 500 ms; later ones run at
                // once.
                if (started) {
                    // A toggle that arrives while the first one is still pending also sees started
                    // true and is delayed as well. started is cleared only when a posted toggle
                    // runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (controller != null) {
                                controller.togglePlayPause();
                            }
                            started = false;
                        }
                    }, 500);
                } else {
                    controller.togglePlayPause();
                }
            } else if (action.equalsIgnoreCase(MediaPlayerActionState.SKIP_TO_PREVIOUS)) {
                controller.skipToPrevious();
            } else if (action.equalsIgnoreCase(MediaPlayerActionState.SKIP_TO_NEXT)) {
                controller.skipToNext(false);
            }
        }

        return START_STICKY;
    }
}

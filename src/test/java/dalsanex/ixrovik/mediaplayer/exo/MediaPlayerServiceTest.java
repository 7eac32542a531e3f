/*
 * Runs MediaPlayerService under Robolectric, takes its onBind result as a PlayerController and
 * plays queues of items whose durations are registered with ShadowMediaPlayer, while a receiver
 * registered before each test records every state the service broadcasts. The tests advance the
 * main looper's clock to make items end, send the play-pause broadcast, destroy the service with a
 * stop still queued, and feed it a missing file and a URL answering 401, checking the current
 * item, play state, position, notification and toasts.
 */
package dalsanex.ixrovik.mediaplayer.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evronia.yayagushi.R;
import com.sun.net.httpserver.HttpServer;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;

import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.base.PlayerStateChangeBroadcaster;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * States in the order received; -1 is recorded for a broadcast that lacks the state extra.
     */
    private final List<Integer> states = new ArrayList<>();
    private Context context;

    @Before
    public void listenToPlayerStates() {
        context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                states.add(intent.getIntExtra("yystory.player_state", -1));
            }
        }, PlayerStateChangeBroadcaster.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Creates an empty file and tells ShadowMediaPlayer that its path holds 2000 ms of media with
     * no preparation delay, so playback runs on the shadow's clock without real audio.
     */
    private MusicItem<?> localItem(String name) throws Exception {
        File file = folder.newFile(name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // These tests build file items with type 2; the HTTP item further down uses type 1.
        return new MusicItem<>("file://" + file.getPath(), 2, new ResourceChapterItem());
    }

    /** Starts the player service and plays the queue from its first item. */
    private PlayerController play(MusicItem<?>... queue) {
        // The service is created directly and its binder used as the controller, with no
        // bindService round trip.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        PlayerController controller = (PlayerController) service.onBind(new Intent());
        controller.setPlayQueueAt(new ArrayList<MusicItem<?>>(Arrays.asList(queue)), 0);
        // Idling runs the queued work, so the first item is already prepared and playing when the
        // tests look.
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws if no state has been broadcast yet, so it is only called after playback has started.
     */
    private int lastState() {
        return states.get(states.size() - 1);
    }

    @Test
    public void queuePlaysInOrderAndStatesReachTheBroadcast() throws Exception {
        MusicItem<?> first = localItem("first.mp3");
        MusicItem<?> second = localItem("second.mp3");
        PlayerController controller = play(first, second);

        assertSame(first, controller.getCurrentItem());
        assertTrue(controller.isPlaying());
        assertEquals(2000, controller.getDuration());
        assertEquals(3, lastState());
        // The playing state reaches the status bar: the service is in the foreground with it.
        assertNotNull(shadowOf(controller.getService()).getLastForegroundNotification());

        // The first item ends: the stop is broadcast and the next item of the queue plays.
        states.clear();
        // 2500 ms of looper time passes the first item's 2000 ms length, so its completion fires
        // and the queue moves on to the second item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertSame(second, controller.getCurrentItem());
        assertTrue(states.contains(1));
        assertTrue(controller.isPlaying());
        assertEquals(3, lastState());
    }

    @Test
    public void playPauseActionPausesThenResumesAtThePosition() throws Exception {
        PlayerController controller = play(localItem("story.mp3"));
        // Lets 700 ms of playback pass before pausing, so the paused position can be checked
        // against it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));

        context.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_PLAY_PAUSE));
        idle();
        assertTrue(controller.isPaused());
        assertEquals(4, lastState());
        long pausedAt = controller.getCurrentPosition();
        assertTrue(pausedAt >= 700);

        context.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_PLAY_PAUSE));
        idle();
        assertTrue(controller.isPlaying());
        assertEquals(3, lastState());
        // No looper time passes between pause and resume, so the position must be exactly where it
        // paused, not reset.
        assertEquals(pausedAt, controller.getCurrentPosition());
    }

    @Test
    public void aStopThatTheServiceOutlivesByLessThanItsDelayDoesNotCrash() {
        // The first stop after creation runs 500 ms later; the service is gone by then.
        Robolectric.buildService(MediaPlayerService.class, new Intent(MediaPlayerActionState.TOGGLE_PLAY_PAUSE))
                .create().startCommand(0, 1).destroy();
        // Idling past 500 ms lets the delayed stop run after the service was destroyed; the test
        // passes when nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void missingLocalFileStopsWithTheFileErrorToast() {
        // Nothing exists at this path and no media info is registered for it, so preparing it
        // fails.
        MusicItem<?> missing = new MusicItem<>("file:///no/such/story.mp3", 2, new ResourceChapterItem());
        PlayerController controller = play(missing);

        assertTrue(controller.isStopped());
        assertEquals(context.getString(R.string.res_file_error_player), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unauthorizedAudioUrlIsClearedSoANewOneIsFetched() throws Exception {
        // Port 0 takes any free port; the real one is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A 401 with length -1 sends no body.
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        try {
            // The device reports a connected Wi-Fi network before the online item is played.
            AppHost.onWifi();
            MusicItem<?> online = new MusicItem<>("http://127.0.0.1:" + server.getAddress().getPort() + "/chapter.mp3",
                    1, new ResourceChapterItem());
            PlayerController controller = play(online);
            // Polls up to 250 times 20 ms, about 5 s, idling each time, because the HTTP request
            // runs on another thread and its outcome reaches the main looper later.
            for (int i = 0; i < 250 && online.getPlayUrl() != null; i++) {
                Thread.sleep(20);
                idle();
            }

            // Only the URL is cleared: a 401 is not reported as a playback error.
            assertNull(online.getPlayUrl());
            assertTrue(controller.isStopped());
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            server.stop(0);
        }
    }
}

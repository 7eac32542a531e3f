/*
 * Drives VideoActivity under Robolectric against a local API server, opening resource 102 and
 * checking what its player does with a free chapter, a paid chapter, a paid chapter with free
 * seconds, the mobile-data prompt and an early seek-bar drag. A new server is started before each
 * test. Each test sets the network or preferences first, builds the activity with an "id" extra,
 * and then polls with waitFor until the player reaches the state under test, because chapters
 * arrive from the server and their results run on the main looper. RxJava hooks that a test
 * installs are reset after it, before the server stops.
 */
package com.evronia.yayagushi.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.module.video.ui.activity.VideoActivity;
import com.evronia.yayagushi.utils.DownloadUtil;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.view.YaYaVideoPlayerView;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Assigned before every test and stopped after it, so the activity built in a test body always
     * finds a running server.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.startAsProxy();
    }

    @After
    public void stopServer() {
        // Reset before stopping the server, so the error handler and io scheduler set in the
        // seek-bar test do not carry over into later tests in the same JVM.
        RxJavaPlugins.reset();
        server.stop();
    }

    /**
     * Tries up to 300 times, about 6 seconds at 20 ms a try. It returns quietly when time runs
     * out, so the caller's next assertion is what reports the failure.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // Idling runs the main-thread tasks that background callbacks have posted; without it,
            // posted chapter results would never reach the player.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** On Wi-Fi no mobile-data prompt pauses the play. */
    private void onWifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Registers a connected Wi-Fi network on the ConnectivityManager shadow. Callers do this
        // before building the activity, so its first play check already sees Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void paidChapterAsksToBuyAndFreeChapterPlays() throws Exception {
        onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("id", 102L);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list_tab);
        YaYaVideoPlayerView player = activity.findViewById(R.id.video_player);
        // the chapters come in order of section: the free first chapter opens and plays
        waitFor(() -> player.isPlaying());
        // The server lists two chapters for resource 102, and the adapter keeps them in section
        // order, so 10201 comes first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(10201L, ((com.evronia.yayagushi.module.video.ui.adapter.VideoChapterAdapter) list.getAdapter()).getDataList().get(0).id);
        assertTrue(player.isPlaying());
        assertFalse(player.isErrorUi());
        // back from full screen the chapter list shows
        activity.onClickFullOrSmall(false);
        // Going to full screen and back hides and then restores the chapter list. The idle that
        // follows lets the layout pass run, so the list's height is measured again.
        activity.onClickFullOrSmall(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getHeight() > 0);

        // The second chapter is paid, so moving to it leaves the player on its error screen rather
        // than playing.
        activity.playNextVideo();
        waitFor(() -> player.isErrorUi());
        assertTrue(player.isErrorUi());
        assertFalse(player.isPlaying());
    }

    @Test
    public void firstPlayOnMobileDataWaitsForTheUserToGoOn() throws Exception {
        PreferencesUtil prefs = PreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        // Without onWifi the activity does not see Wi-Fi. These flags set the state in which the
        // one-time mobile-data prompt is due.
        prefs.saveFlag("user_no_wifi_play", true);
        prefs.saveFlag("player_wifi_tips_first", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("id", 102L);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        YaYaVideoPlayerView player = activity.findViewById(R.id.video_player);
        // the free first chapter opens
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.TAG) != null);
        CustomDialogFragment prompt = (CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.TAG);
        assertFalse(player.isPlaying());

        // The right button means go on. Playback starts, and the first-time flag is stored as
        // false. Reading it back with a default of true passes only if false was actually stored.
        prompt.getDialog().findViewById(R.id.tv_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertFalse(prefs.getBooleanOrDefault("player_wifi_tips_first", true));
    }

    @Test
    public void aPaidChapterWithFreeSecondsPlaysThemThenAsksToBuy() throws Exception {
        onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("id", 102L);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        YaYaVideoPlayerView player = activity.findViewById(R.id.video_player);
        waitFor(() -> player.isPlaying());
        // The test moves to the paid chapter first, so the detail that follows replaces an error
        // screen that is already showing.
        activity.playNextVideo();
        waitFor(() -> player.isErrorUi());
        // the paid chapter's detail as a server that grants 2 free seconds sends it
        ChapterDetailItem detail = new ChapterDetailItem();
        detail.id = 10202;
        detail.name = "Scattering";
        detail.payType = 1;
        detail.buyType = 1;
        detail.freeSeconds = 2;
        detail.audioPath = "http://api.listenbox.example/files/chapter-10202.wav";
        // The detail grants 2 free seconds, so playback starts even though payType marks the
        // chapter as paid.
        activity.showChapterDetail(detail, 0);
        assertTrue(player.isPlaying());

        // Advancing the main looper's clock by 3 seconds passes the 2 free seconds, so the timer
        // that stops play and shows the buy screen fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(player.isPlaying());
        assertTrue(player.isErrorUi());
    }

    @Test
    public void draggingBeforeTheDurationIsKnownShowsNoPreviewAndGoesOn() throws Exception {
        onWifi();
        // Grants read access so the activity may load the preview file written below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<Throwable> unhandled = new ArrayList<>();
        // Collects RxJava errors that no subscriber handled; the test expects this list to stay
        // empty.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // The first chapter's preview frames (ten of 90 px), fetched when it was played before.
        File preview = new File(DownloadUtil.getInstance().getDownloadPath(102L, 10201L));
        preview.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(preview)) {
            // 160 by 900 pixels holds ten frames of 90 pixels each, stacked vertically (10 × 90 =
            // 900).
            Bitmap.createBitmap(160, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("id", 102L);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        YaYaVideoPlayerView player = activity.findViewById(R.id.video_player);
        waitFor(() -> player.isPlaying());

        // The player knows no duration yet (0 ms) when the user drags its seek bar; the preview is cut at once.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Progress 50 with fromUser true stands for a drag, made while the duration is still 0 ms.
        player.onProgressChanged(new SeekBar(activity), 50, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing with an empty list, rather than checking its size, prints the caught errors
        // when the test fails.
        assertEquals(new ArrayList<Throwable>(), unhandled);
        assertTrue(player.isPlaying());
    }
}

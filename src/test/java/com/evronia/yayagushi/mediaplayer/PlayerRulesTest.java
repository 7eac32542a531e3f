/*
 * Drives the player service through its PlayerController, using real WAV files and a main looper
 * advanced by hand, and checks the rules the app applies to playback. Before each test the service
 * is bound and the controller is captured from the binding callback. After each test the service
 * is destroyed and the database closed. chapter() writes a WAV of a given length into a temporary
 * folder and wraps it as a MusicItem carrying a ResourceChapterItem. play() queues the items and
 * lets half a second pass. Simulated time moves only through idle(), and work the player does off
 * the main thread is polled for in loops that mix idling with real sleeps.
 */
package com.evronia.yayagushi.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.db.helper.PromptToneDatabaseHelper;
import com.evronia.yayagushi.db.entity.PromptTone;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.download.encrypt.EncryptUtils;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.setting.TimeModel;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserCenterActivity;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.PromptToneHelper;
import com.google.gson.Gson;

import dalsanex.ixrovik.mediaplayer.MediaPlayerSetting;
import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;


import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import host.AppHost;
import server.ApiServer;

/** The rules the app hands the audio player: play mode, sleep timer and listen records, with chapters played from WAV files. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Set by the binding callback in bindThePlayer; every test and tearDown assume it is not null.
     */
    private PlayerController controller;

    @Before
    public void bindThePlayer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers free space for the data directory in Robolectric's StatFs, for code that
        // queries storage before it works.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        AppHost.serveBoundServices(app);
        AppHost.playMedia();
        // The controller arrives only through onServiceConnected; the disconnect callback needs no
        // action here.
        MediaPlayerUtils.getInstance().bindService(app, new MediaPlayerUtils.MediaPlayerServiceCallback() {
            @Override
            public void onServiceConnected(PlayerController playerController) {
                controller = playerController;
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
        // Runs the main-looper tasks already due, so the connection callback has set controller
        // before the test body runs.
        idle(0);
    }

    @After
    public void tearDown() throws Exception {
        controller.getService().onDestroy();
        Thread.sleep(300); // the player's last records are written off the main thread
        AppHost.closeDatabase();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given span and runs every task due within it; 0
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A chapter of the resource whose file is a silent WAV of the given length. */
    private MusicItem<?> chapter(long resourceId, long id, int seconds) throws Exception {
        // Gives each chapter id a fresh file; TemporaryFolder.newFile throws if the same id is
        // used twice in one test.
        File file = folder.newFile("chapter-" + id + ".wav");
        // Builds the standard 44-byte RIFF/WAVE header for mono 8-bit PCM at 8000 Hz, so one
        // second is 8000 data bytes. For 2 seconds the data size is 16000 and the RIFF size is 36
        // + 16000 = 16036.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + 8000 * seconds).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(8000 * seconds);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            // Writes exactly as many sample bytes as the header declares, so the sizes agree and
            // the file's length matches the requested seconds.
            out.write(new byte[8000 * seconds]);
        }
        ChapterItem chapter = new ChapterItem();
        chapter.id = id;
        chapter.name = "chapter " + id;
        chapter.section = (int) id % 10;
        // The resource's name comes from resourceId: 8 gives "story 8", which the history screen
        // shows later.
        return new MusicItem<>(file.getPath(), 2, new ResourceChapterItem(resourceId, "story " + resourceId, 0, "", 1, chapter));
    }

    private void play(MusicItem<?>... queue) {
        // Replaces the whole queue and starts at index 0, the first item passed.
        controller.setPlayQueueAt(new ArrayList<MusicItem<?>>(Arrays.asList(queue)), 0);
        // Half a second of looper time lets playback begin before the test checks it.
        idle(500);
    }

    @Test
    public void aStoredSingleLoopIsPutBackToTheAppsOrderSoTheNextChapterFollows() throws Exception {
        // Stores play mode 1 before the queue starts, so it is in place when play begins.
        MediaPlayerSetting.getInstance().edit().setPlayMode(1).apply();
        MusicItem<?> second = chapter(7, 2, 1);
        play(chapter(7, 1, 1), second);

        // Starting playback overwrote the stored mode with the app's default.
        assertEquals(MainApplication.defaultPlayMode, MediaPlayerSetting.getInstance().getPlayMode());
        // One more second passes the end of the 1-second first chapter, so the player moves on to
        // the second instead of repeating the first.
        idle(1000);
        assertSame(second, controller.getCurrentItem());
        assertTrue(controller.isPlaying());
    }

    @Test
    public void aChapterOfAnInteractivePictureBookPlaysAsAStorysDoes() throws Exception {
        MusicItem<?> page = chapter(9, 1, 1);
        ResourceChapterItem book = (ResourceChapterItem) page.getData();
        // Both parent type fields are set to 1; playback must still start as it does for a plain
        // chapter.
        book.parentResourceType = 1;
        book.parentPictureType = 1;
        play(page);

        assertTrue(controller.isPlaying());
    }

    @Test
    public void theSleepTimersAlarmStopsThePlayClearsTheSettingAndOpensTheReminder() throws Exception {
        // Stores a sleep setting as the TimeModel's JSON under the key the player reads. The alarm
        // below is sent at once rather than waited for.
        PreferencesUtil.getInstance(app).setString("setting_sleep_mode",
                new Gson().toJson(new TimeModel(2, 10, System.currentTimeMillis())));
        play(chapter(7, 1, 10));
        assertTrue(controller.isPlaying());

        // Sends the timer's alarm action directly, while the 10-second chapter is still playing.
        app.sendBroadcast(new Intent("yystory.sleep.mode.time"));
        idle(100);

        assertFalse(controller.isPlaying());
        assertTrue("stopped", controller.isStopped());
        // The setting is overwritten with an empty string rather than removed, so getString does
        // not fall back to its null default.
        assertEquals("", PreferencesUtil.getInstance(app).getString("setting_sleep_mode", null));
        // The stop also opens TimingEndActivity, which is the next activity started.
        assertEquals(TimingEndActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlayedChapterIsSavedToTheListenRecordsTheHistoryShows() throws Exception {
        play(chapter(8, 3, 2));
        // the record is written off the main thread
        for (int i = 0; i < 1000 && ListenRecordDatabaseHelper.getListenRecord(8) == null; i++) {
            // Each pass runs 50 ms of looper time and sleeps 20 ms of real time. The loop ends
            // once a record exists for resource 8, or after 1000 passes.
            idle(50);
            Thread.sleep(20);
        }

        // Records are looked up by resource id, and the one for 8 holds the chapter that played:
        // id 3, named "chapter 3".
        ListenRecord record = ListenRecordDatabaseHelper.getListenRecord(8);
        assertEquals(3, record.chapterId);
        assertEquals("chapter 3", record.chapterName);

        // Builds the user center fully; idle(0) then runs its posted loading so the history list
        // has data.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        idle(0);
        RecyclerView history = center.findViewById(R.id.recycler_list);
        // The first history entry is the record just saved, and it shows the resource's name
        // rather than the chapter's.
        assertEquals("story 8", ((ListenRecord) ((BaseRecyclerAdapter<?>) history.getAdapter()).getData().get(0)).name);
    }

    @Test
    public void theServersPromptTonesAreDownloadedWhereTheClickSoundsArePlayedFrom() throws Exception {
        // This test starts its own server, and the finally block stops it even when an assertion
        // fails.
        ApiServer server = ApiServer.startAsProxy();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Mounted external storage with registered space lets the tone be written under the
            // sound directory.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
            // The fetch completes in the background. The loop waits until the current-tone
            // preference holds an id, for up to 200 passes of 50 ms idle plus a 20 ms sleep.
            PromptToneHelper.getInstance().fetchPromptTones();
            for (int i = 0; i < 200 && PreferencesUtil.getInstance(app).getLong("pref_key_prompt_tone", -1) < 0; i++) {
                idle(50);
                Thread.sleep(20);
            }

            assertEquals(1, PreferencesUtil.getInstance(app).getLong("pref_key_prompt_tone", -1));
            PromptTone tone = PromptToneDatabaseHelper.getPromptTone(1, 1);
            // Tone files are saved under Cfg.soundDir with names passed through
            // EncryptUtils.encodeName, so the test must encode the name the same way to find the
            // file.
            File file = new File(Cfg.soundDir + EncryptUtils.encodeName(tone.promptTone));
            // The first four bytes read "RIFF", so a RIFF file was written at that path.
            assertEquals("RIFF", new String(Files.readAllBytes(file.toPath()), 0, 4, "US-ASCII"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void sleepingAfterThisChapterLeavesTheNextUnplayedAndOpensTheReminder() throws Exception {
        // "after this chapter", as the timer's list offers it
        PreferencesUtil.getInstance(app).setString("setting_sleep_mode", new Gson().toJson(new TimeModel(1, 1, 1)));
        // Two 1-second chapters. Two seconds of looper time is enough for the first to end and the
        // second to start, had nothing stopped it.
        play(chapter(7, 1, 1), chapter(7, 2, 1));
        idle(2000);

        assertFalse(controller.isPlaying());
        assertTrue("stopped", controller.isStopped());
        // Here the setting is not emptied but rewritten with mode 0.
        assertEquals(0, new Gson().fromJson(PreferencesUtil.getInstance(app).getString("setting_sleep_mode", null), TimeModel.class).mode);
        assertEquals(TimingEndActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Runs whole download journeys through the app's activities under Robolectric. Setup starts
 * ApiServer as a proxy and calls the AppHost helpers for bound services, media and Wi-Fi. It also
 * grants the storage permissions, mounts external storage and registers space on it. The tests tap
 * through dialogs and lists, polling with runUntil until a download row in DownloadDatabaseHelper
 * reaches its end state. They check the stored file, the lists that show it, offline playback,
 * open file handles, and a failure with no unhandled errors. After each test the RxJava error
 * handler is reset and the database closed.
 */
package com.evronia.yayagushi.download;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.DownloadFlag;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;
import com.evronia.yayagushi.module.usercenter.ui.activity.DownloadAllListActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.DownloadItemDetailActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserCenterActivity;
import com.evronia.yayagushi.utils.huiben.HbDownloadHelper;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import host.AppHost;
import server.ApiServer;

/**
 * "Why the Sky is Blue" (102): its free chapter is downloaded from the detail page's download dialog and plays offline;
 * "The Little Red Hen" (103) is downloaded from its settings panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadFlowTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new server for each test, since two of the tests stop it part way through.
        server = ApiServer.startAsProxy();
        AppHost.serveBoundServices(app);
        AppHost.playMedia();
        // Permissions, a mounted volume and registered free blocks together let the download code
        // write to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        AppHost.onWifi();
    }

    @After
    public void closeDatabase() throws Exception {
        // Removes any error handler a test installed so it does not carry into later tests.
        RxJavaPlugins.reset();
        AppHost.closeDatabase();
    }

    /**
     * Forces a measure and a 1600x1200 layout so the RecyclerView creates view holders; before a
     * layout pass, findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1600, 1200);
        return list;
    }

    @Test
    public void aFreeChapterDownloadsFromTheDialogShowsInTheUserCenterAndPlaysOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The showDownload extra is set so the page opens with its download dialog, which is then
        // looked up by the tag dlg_download.
        Intent intent = new Intent(app, ResourceDetailActivity.class).putExtra("id", 102L).putExtra("showDownload", true);
        ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        final RecyclerView[] chapters = new RecyclerView[1];
        // Waits until the dialog exists, its child page has a view, and the page's chapter list
        // holds both chapters; each of these can still be null while the page loads.
        runUntil(() -> {
            DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dlg_download");
            Fragment page = dialog == null ? null : dialog.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            chapters[0] = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
            return chapters[0] != null && chapters[0].getAdapter() != null && chapters[0].getAdapter().getItemCount() == 2;
        });
        View download = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dlg_download")).getDialog().findViewById(R.id.download_tv);
        // Selects row 0, the free chapter, before the dialog's download button starts the
        // download.
        laidOut(chapters[0]).findViewHolderForAdapterPosition(0).itemView.performClick();
        download.performClick();
        runUntil(() -> {
            // The mission id joins resource 102 and chapter 10201.
            DownloadItem item = DownloadDatabaseHelper.getDownloadItem("102_10201");
            return item != null && item.getStatus() == DownloadFlag.COMPLETED;
        });
        DownloadItem stored = DownloadDatabaseHelper.getDownloadItem("102_10201");
        assertEquals(DownloadFlag.COMPLETED, stored.getStatus());
        // The file on disk is as long as the recorded total length, so the whole chapter was
        // written.
        assertEquals(stored.getTotalLength(), DownloadUtils.getDownloadFile(stored).length());
        assertNull("the paid chapter was not chosen", DownloadDatabaseHelper.getDownloadItem("102_10202"));

        // The user center's download tab lists the resource.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // Opens the download tab; its list fills asynchronously, hence the wait.
        center.findViewById(R.id.ftv_user_center_label_download).performClick();
        runUntil(() -> {
            RecyclerView list = center.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        assertEquals(1, ((RecyclerView) center.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // With the server stopped, the downloaded chapter plays from its file.
        server.stop();
        Intent chaptersIntent = new Intent(app, DownloadItemDetailActivity.class).putExtra("id", 102L)
                .putExtra("resource_type", 0).putExtra("name", "Why the Sky is Blue");
        DownloadItemDetailActivity offline = Robolectric.buildActivity(DownloadItemDetailActivity.class, chaptersIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        laidOut(offline.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Advances the main looper by 2.5 s of fake time, past the 2 s clip, so playback can reach
        // its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        PlayerController controller = MediaPlayerUtils.getInstance().getPlayerController();
        // The item being played points at the downloaded file's absolute path.
        assertEquals(DownloadUtils.getDownloadFile(stored).getAbsolutePath(), controller.getCurrentItem().getPlayUrl());
        // It played to its end, as long as the WAV header of the file says (2 s).
        assertEquals(2000, controller.getBufferedPosition());
        assertTrue(controller.getCurrentPosition() >= 2000);
    }

    /** "The Little Red Hen" (103): its detail page with its settings panel open. */
    private static ResourceDetailActivity openPictureBookSettings() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("id", 103L);
        ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        // The more button appears only once the page has loaded.
        runUntil(() -> detail.findViewById(R.id.more_iv) != null);
        detail.findViewById(R.id.more_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** Taps the panel's download entry, answers the parents' lock and waits for the download to end; answers the entry. */
    private static View downloadFromSettings(ResourceDetailActivity detail) throws InterruptedException {
        View entry = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dlg_picture_setting")).getDialog().findViewById(R.id.download_view);
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The lock dialog is found by using its class's canonical name as the fragment tag.
        AppHost.unlock((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(SafeLockFragment.class.getCanonicalName()));
        String missionId = DownloadUtils.buildMissionId(103);
        // Stops at either end state, so the same helper serves the successful download and the
        // offline failure.
        runUntil(() -> {
            DownloadItem item = DownloadDatabaseHelper.getDownloadItem(missionId);
            return item != null && (item.getStatus() == DownloadFlag.COMPLETED || item.getStatus() == DownloadFlag.FAILED);
        });
        return entry;
    }

    private static int openFiles() {
        // Counts this process's open file descriptors by listing /proc/self/fd, which exists only
        // on Linux.
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void aPictureBookDownloadsFromItsSettingsPanelWhichShowsItDownloaded() throws Exception {
        ResourceDetailActivity detail = openPictureBookSettings();
        View entry = downloadFromSettings(detail);
        assertEquals(DownloadFlag.COMPLETED, DownloadDatabaseHelper.getDownloadItem(DownloadUtils.buildMissionId(103)).getStatus());
        TextView label = entry.findViewById(R.id.text_tv);
        // The label switches to the completed text asynchronously.
        runUntil(() -> detail.getString(R.string.download_status_completed).contentEquals(label.getText()));
        assertEquals(detail.getString(R.string.download_status_completed), label.getText().toString());

        // The reader asks whether a page's cover is stored as often as it likes; no file stays open for it.
        int open = openFiles();
        // 50 checks with fewer than 10 new descriptors means the calls do not each hold a file
        // open; one per call would add about 50.
        for (int i = 0; i < 50; i++) {
            assertTrue(HbDownloadHelper.isCoverCached(103, 10301));
        }
        assertTrue("files left open: " + (openFiles() - open), openFiles() - open < 10);
    }

    @Test
    public void aPictureBookDownloadThatFailsOfflineShowsInTheEmptyDownloadListUntilDeleted() throws Exception {
        List<Throwable> unhandled = new ArrayList<>();
        // Collects errors that RxJava sends to its global handler, so the test can assert that
        // there are none.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        ActivityController<DownloadAllListActivity> list = Robolectric.buildActivity(DownloadAllListActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        // The list starts empty, so its RecyclerView is hidden.
        assertEquals(View.GONE, rows.getVisibility());
        // Pausing and stopping keeps the activity alive so it can be restarted later, as when the
        // user comes back from another screen.
        list.pause().stop();

        // The server goes away before the download entry is tapped: the download fails, and nothing goes unhandled.
        ResourceDetailActivity detail = openPictureBookSettings();
        // The server stops after the settings panel has loaded but before the entry is tapped, so
        // the page is there and only the download fails.
        server.stop();
        downloadFromSettings(detail);
        String missionId = DownloadUtils.buildMissionId(103);
        assertEquals(DownloadFlag.FAILED, DownloadDatabaseHelper.getDownloadItem(missionId).getStatus());
        assertEquals(new ArrayList<Throwable>(), unhandled);

        // Back on the list, which was empty: the failed download shows, and its delete button removes it for good.
        list.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rows.getVisibility());
        // Taps the delete button on the first row; afterwards the mission's row must be gone from
        // the database.
        laidOut(rows).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DownloadDatabaseHelper.getDownloadItem(missionId));
    }
}

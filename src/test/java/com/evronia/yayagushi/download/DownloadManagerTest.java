/*
 * Runs a real download mission against a local ApiServer and checks both the mission's events and
 * the stored record. Each test starts the server first. Afterwards the server stops and the app
 * database closes, so records do not carry into the next test. download builds one item, queues
 * and starts it through the DownloadManager singleton, then blocks on that mission's events until
 * a terminal one arrives.
 */
package com.evronia.yayagushi.download;

import static org.junit.Assert.assertEquals;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.DownloadEvent;
import com.evronia.yayagushi.download.entity.DownloadFlag;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import server.ApiServer;

/** A chapter whose file the stand-in server lacks fails its mission, and its record follows. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.startAsProxy();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppHost.closeDatabase();
    }

    private DownloadEvent download(long chapterId, String file) {
        DownloadItem item = new DownloadItem();
        item.setEntityId(101);
        item.setChapterId(chapterId);
        item.setEntityName("Animal stories");
        item.setChapterName("Chapter " + chapterId);
        // The URL points at the server's /files/ path on the port it chose, so the file name alone
        // decides what the server answers.
        item.setUrl("http://127.0.0.1:" + server.port() + "/files/" + file);

        DownloadManager manager = DownloadManager.getInstance(MainApplication.getAppContext());
        manager.enqueue(Collections.singletonList(item)).start();
        // Only COMPLETED or FAILED ends the wait, and progress events are skipped. If neither
        // comes within 20 seconds, the timeout makes blockingFirst throw, so the test fails
        // instead of hanging.
        return manager.observe(item.getMissionId())
                .filter(e -> e.getFlag() == DownloadFlag.COMPLETED || e.getFlag() == DownloadFlag.FAILED)
                .timeout(20, TimeUnit.SECONDS).blockingFirst();
    }

    @Test
    public void aMissingFileFailsTheMissionAndItsRecord() {
        DownloadEvent done = download(10102, "missing.mp3");

        assertEquals(DownloadFlag.FAILED, done.getFlag());
        // The test looks the record up by entity id and chapter id joined with an underscore: 101
        // and 10102 give "101_10102".
        assertEquals(DownloadFlag.FAILED, DownloadDatabaseHelper.getDownloadItem("101_10102").getStatus());
    }
}

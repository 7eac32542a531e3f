package com.evronia.yayagushi.statistics;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.module.subject.ui.activity.SubjectListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.AppHost;
import server.ApiServer;

/**
 * Opening the subject list records its custom event in the statistics files, and home's upload
 * timer sends them to the server, which takes only a list of named events, with the gzipped records
 * of the API requests made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StatisticsManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    @Test
    public void aRecordedEventIsUploadedToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ApiServer server = ApiServer.startAsProxy();
        int before = server.uploaded("/story/upload/event");
        int apiRecordsBefore = server.uploaded("/story/upload/roadmap");

        // the subject list records its page event; home's upload timer sends what is recorded
        Robolectric.buildActivity(SubjectListActivity.class).setup();
        AppHost.serveBoundServices(app);
        Robolectric.buildActivity(HomeActivity.class).setup();
        runUntil(() -> server.uploaded("/story/upload/event") > before);
        assertTrue(server.uploaded("/story/upload/event") > before);
        // and the records of the requests made on the way
        assertTrue(server.uploaded("/story/upload/roadmap") > apiRecordsBefore);
    }
}

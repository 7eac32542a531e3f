package com.evronia.yayagushi.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.module.subject.ui.activity.SubjectListActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
 * Opening the subject list records its custom event in the statistics files; home's upload timer
 * sends them to the server, and a file the server took is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class StatisticsManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static List<File> eventFiles(File dir) {
        List<File> out = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    out.addAll(eventFiles(f));
                } else if ("event".equals(f.getParentFile().getName())) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    @Test
    public void aRecordedEventIsUploadedAndItsFileDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(app.getFilesDir(), "statistics");

        Robolectric.buildActivity(SubjectListActivity.class).setup();
        runUntil(() -> eventFiles(dir).size() == 1 && eventFiles(dir).get(0).length() > 0);
        File events = eventFiles(dir).get(0);
        String line = new String(Files.readAllBytes(events.toPath()));
        assertTrue(line, line.startsWith("{\"event\":\"event_subject_list_page_count\",\"type\":50"));

        AppHost.serveBoundServices(app);
        Robolectric.buildActivity(HomeActivity.class).setup();
        runUntil(() -> !events.exists());
        assertEquals(0, eventFiles(dir).size());
    }
}

package com.evronia.yayagushi.utils;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.evronia.yayagushi.db.helper.RecommendEventDatabaseHelper;
import com.evronia.yayagushi.model.RecommendEventInfo;
import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import host.AppHost;
import server.ApiServer;

/**
 * A recommendation shown in a list is stored as an event; home sends the stored events as one batch
 * when it next starts, and clears them once the server has taken them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class RecommendEventHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    private static int stored() {
        return RecommendEventDatabaseHelper.getRecommendEvents().size();
    }

    @Test
    public void storedRecommendationEventsAreSentWhenHomeStarts() throws Exception {
        // a device with room to store
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        AppHost.serveBoundServices(RuntimeEnvironment.getApplication());
        // a first run of the app, whose home opens the database
        Robolectric.buildActivity(HomeActivity.class).setup();
        runUntil(() -> RecommendEventDatabaseHelper.getRecommendEvents() != null);
        // as the filter list does for a recommendation it shows (operation 3)
        RecommendEventHelper.saveEventAsync(new RecommendEventInfo(12, 3, 24, "101"));
        runUntil(() -> stored() == 1);
        assertEquals(1, stored());

        // the next start of home
        Robolectric.buildActivity(HomeActivity.class).setup();
        runUntil(() -> stored() == 0);
        assertEquals(0, stored());
    }
}

/*
 * Drives a story page's settings panel down to its sleep-timer list in a simulated Android
 * runtime, picks the ten-minute row, and checks both the JSON saved under the sleep-mode
 * preference and the alarm the alarm manager then holds. The proxy API server, started once for
 * the class, feeds the story page. The test reaches the timer list through two dialog fragments
 * found by their tags, so each click must be followed by idling the main looper before the next
 * dialog can be looked up.
 */
package com.evronia.yayagushi.module.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import host.AppHost;
import server.ApiServer;

/**
 * The sleep timer of a story's settings panel: "in 10 minutes" is stored with its end, and the
 * alarm that ends the play is set for then.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class TimeSettingDialogFragmentTest {

    /**
     * Runs once before any test in the class, so the story page's requests have a server to reach.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    @Test
    public void aSleepTimePickedInTheStorysPanelIsStoredAndSetAsAnAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reports 100000 blocks total, free and available for the data directory, so storage
        // checks made while the story page starts see room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        AppHost.serveBoundServices(app);
        ResourceDetailActivity story = Robolectric.buildActivity(ResourceDetailActivity.class,
                new Intent(app, ResourceDetailActivity.class).putExtra("id", 101L)).setup().get();
        // Up to 100 rounds of 50 ms simulated time plus 10 ms real sleep, about 5 s simulated and
        // 1 s real in all, so replies finished on background threads can post back and be run on
        // the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        story.findViewById(R.id.more_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) story.getSupportFragmentManager().findFragmentByTag("dlg_audio_setting")).getDialog()
                .findViewById(R.id.time_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView times = ((DialogFragment) story.getSupportFragmentManager().findFragmentByTag("dialog_time")).getDialog()
                .findViewById(R.id.recyclerView);
        // Both specs of 0 are UNSPECIFIED; the 600 by 2000 layout makes the adapter bind its rows,
        // without which findViewHolderForAdapterPosition(4) returns null.
        times.measure(0, 0);
        times.layout(0, 0, 600, 2000);
        // off, after 1, 2 or 3 episodes, then 10 minutes
        long picked = System.currentTimeMillis();
        times.findViewHolderForAdapterPosition(4).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject stored = JsonParser.parseString(PreferencesUtil.getInstance(app).getString("setting_sleep_mode", "")).getAsJsonObject();
        // 2 is the mode value the ten-minute row writes, and 10 the minutes kept beside it.
        assertEquals(2, stored.get("mode").getAsInt());
        assertEquals(10, stored.get("time").getAsInt());
        long end = stored.get("stopTime").getAsLong();
        // 10 * 60 * 1000 = 600000 ms.
        assertEquals(picked + 10 * 60 * 1000, end, 1000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Compared against the stored end rather than against picked, so the alarm must be set for
        // exactly the time that was saved, within a second.
        assertEquals(end, alarm.triggerAtTime, 1000);
        // The alarm's PendingIntent keeps the intent it will fire; its action is what the play
        // code receives when the timer ends.
        assertEquals("yystory.sleep.mode.time", shadowOf(alarm.operation).getSavedIntent().getAction());
    }
}

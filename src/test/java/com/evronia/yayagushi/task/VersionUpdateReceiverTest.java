/*
 * Feeds VersionUpdateReceiver "name,code" strings by calling onReceive directly, and checks which
 * calls start VersionUpdateActivity. One receiver gets three versions in order. Code 13 is
 * expected to start nothing, code 14 opens the update screen with versionName "2.1", and code 15,
 * sent straight after, is held back by the fourteen-day limit. The test then builds the screen
 * from the intent that started it, clicks the left button of its dialog, and expects a market
 * details link for the app's id and the screen finishing.
 */
package com.evronia.yayagushi.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.module.setting.ui.activity.VersionUpdateActivity;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the update action with the newVersionInfo extra, idles the main looper, and returns
     * the next activity the app started, or null if there was none.
     */
    private Intent receive(VersionUpdateReceiver receiver, String versionInfo) {
        receiver.onReceive(app, new Intent(Cfg.VERSION_UPDATE_ACTION).putExtra("newVersionInfo", versionInfo));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreenOnceInFourteenDaysAndItLeadsToTheMarket() {
        VersionUpdateReceiver receiver = new VersionUpdateReceiver();
        assertNull(receive(receiver, "2.0,13"));

        Intent shown = receive(receiver, "2.1,14");
        assertEquals(VersionUpdateActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("2.1", shown.getStringExtra("versionName"));
        // The same receiver, right after showing 2.1, gets a still newer version; inside the
        // fourteen-day window it must start nothing.
        assertNull(receive(receiver, "2.2,15"));

        VersionUpdateActivity screen = Robolectric.buildActivity(VersionUpdateActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialogFragment dialog = (CustomDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.TAG);
        // The dialog is a CustomDialogFragment found by its TAG, and its left button is the one
        // that leads to the market.
        dialog.getView().findViewById(R.id.tv_left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("market://details?id=" + Cfg.getApplicationId(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }
}

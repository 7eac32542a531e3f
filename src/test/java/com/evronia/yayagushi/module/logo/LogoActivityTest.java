package com.evronia.yayagushi.module.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.logo.ui.activity.LogoActivity;
import com.evronia.yayagushi.module.logo.ui.fragment.StateTermsDialogFragment;
import com.evronia.yayagushi.utils.EulaUtil;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.startAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartShowsTheTermsAndAgreeingAsksForPermissionsThenShowsTheAdvertAndMovesOn() throws Exception {
        LogoActivity activity = Robolectric.buildActivity(LogoActivity.class).setup().get();
        StateTermsDialogFragment terms = (StateTermsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dlg_state_terms");
        assertTrue(terms.getDialog().isShowing());

        terms.getDialog().findViewById(R.id.confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EulaUtil.isEulaAccepted(activity));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);

        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // the server's advert: waited for with the clock held, so the 4 s fallback cannot come first
        View advert = activity.findViewById(R.id.group_advert);
        for (int i = 0; i < 200 && advert.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, advert.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo_jump_btn).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(activity.isFinishing());
    }
}

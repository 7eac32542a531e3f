/*
 * Robolectric tests of the splash LogoActivity and its terms dialog, which is found by the tag
 * "dlg_state_terms". press clicks a button in the dialog's current view and idles the main looper,
 * so the fragment changes take effect before the next lookup. Declining shows an explanation, and
 * a second decline finishes the activity. Accepting, with permissions granted and the RxJava
 * computation scheduler held still, must show the server's advert for its time and then start
 * HomeActivity. After a recreate, one terms dialog must be showing, and its buttons must still
 * answer.
 */
package com.evronia.yayagushi.module.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.module.logo.ui.activity.LogoActivity;
import com.evronia.yayagushi.module.logo.ui.fragment.StateTermsDialogFragment;
import com.evronia.yayagushi.utils.EulaUtil;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.umeng.message.PushAgent;

import dalsanex.plugs.push.CustomNotificationHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, not once for the class.
     */
    @Before
    public void startServer() throws Exception {
        // The app's hosts reach the stand-in server; it stays up for the requests still under way.
        ApiServer.startAsProxy();
    }

    @After
    public void resetClock() {
        // Passing null restores RxJava's default computation scheduler; RxJavaPlugins is static,
        // so without this the stopped scheduler would carry over into later tests.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    private void press(LogoActivity splash, int button) {
        // The fragment is looked up by its tag on every press, so a press after a recreate or a
        // change of content reaches the view that is showing now.
        splash.getSupportFragmentManager().findFragmentByTag("dlg_state_terms").getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void declinedTermsAreExplainedOnceAndThenCloseTheApp() {
        LogoActivity splash = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The first decline doesn't close the app; the dialog shows the explanation instead.
        press(splash, R.id.cancel_tv);
        press(splash, R.id.confirm_tv); // the notice leads back to the terms
        assertFalse(splash.isFinishing());
        press(splash, R.id.cancel_tv);
        // A decline after the explanation finishes the splash.
        assertTrue(splash.isFinishing());
        // Declining must leave the terms recorded as not accepted.
        assertFalse(EulaUtil.isEulaAccepted(app));
    }

    @Test
    public void acceptedTermsLeadOnToTheHomePage() throws Exception {
        // With these permissions already granted, the flow after accepting goes on without asking
        // for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the splash's clock stands still: its one second for the advert's answer doesn't run out on a busy machine
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        LogoActivity splash = Robolectric.buildActivity(LogoActivity.class).setup().get();
        press(splash, R.id.confirm_tv);
        // the server's advert (3 seconds) comes while the splash's clock stands still, and stays its time
        View advert = splash.findViewById(R.id.group_advert);
        // The advert comes from a real request, so the loop polls up to 2000 times at 10 ms, about
        // 20 seconds. It idles the main looper each time to deliver results, and it stops as soon
        // as the advert is visible.
        for (int i = 0; i < 2000 && advert.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, advert.getVisibility());
        Thread.sleep(1500);
        // Main-looper time moves on 2.5 seconds, less than the advert's three, so no activity may
        // have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Another ten seconds takes the advert well past its end, so the splash goes on to the
        // home page.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertTrue(EulaUtil.isEulaAccepted(app));
        // the panels take the screen's width as the splash measured it
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, PreferencesUtil.getInstance(app).getInt("pref_key_display_width", 0));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // push, which waited for the terms, is registered: a clicked push reaches the app's handler
        assertTrue(PushAgent.getInstance(app).getNotificationClickHandler() instanceof CustomNotificationHandler);
    }

    @Test
    public void turnedScreenShowsTheTermsOnceWithButtonsThatAnswer() {
        // The splash is recreated right after setup, before any button is pressed.
        ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        LogoActivity splash = controller.get();
        // Counts the terms dialog fragments whose dialog is showing; exactly one means the
        // recreate neither lost the dialog nor doubled it.
        int shown = 0;
        for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StateTermsDialogFragment && ((StateTermsDialogFragment) fragment).getDialog() != null
                    && ((StateTermsDialogFragment) fragment).getDialog().isShowing()) {
                shown++;
            }
        }
        assertEquals(1, shown);
        View terms = splash.getSupportFragmentManager().findFragmentByTag("dlg_state_terms").getView();
        assertEquals(app.getString(R.string.guide_state_terms_title), ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        // its buttons still answer: declining explains the terms
        press(splash, R.id.cancel_tv);
        // The view is fetched again after the press, so the check reads the content shown after
        // declining.
        terms = splash.getSupportFragmentManager().findFragmentByTag("dlg_state_terms").getView();
        assertEquals(app.getString(R.string.guide_privacy_iknow), ((TextView) terms.findViewById(R.id.content_tv)).getText().toString());
    }
}

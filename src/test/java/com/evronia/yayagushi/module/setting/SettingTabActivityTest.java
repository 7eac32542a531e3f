/*
 * Covers three flows across the settings tabs. The eye-time test replaces RxJava's computation
 * scheduler with a TestScheduler, so the use-time counter and the lock's rest timer move only when
 * the test advances them. The parents'-lock test reads the two numbers on the SafeLockActivity
 * panel, taps a wrong tens digit, then taps the right product. The phone test opens the security
 * tab's change dialog, has the server send a code, types that code in and waits for the stored
 * user info to carry the new phone.
 */
package com.evronia.yayagushi.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.evronia.yayagushi.module.setting.ui.activity.SafeLockActivity;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;
import com.evronia.yayagushi.pt.JumpManager;
import org.robolectric.shadows.ShadowActivity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.module.setting.ui.activity.AppRemindLockActivity;
import com.evronia.yayagushi.module.setting.ui.activity.SettingTabActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.ParentCenterActivity;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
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
 * The parent center opens the settings on the eye-time tab; a single-use time picked there is
 * stored, the running use-time counter takes it up, and the rest lock appears once it is used up
 * and lets go after the rest. The parents' lock in front of the parent center opens only on the right product.
 * A phone changed on the security tab shows there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SettingTabActivityTest {

    /**
     * One clock per test instance. It ticks only through advanceTimeBy, and it reaches the app
     * only once setComputationSchedulerHandler installs it.
     */
    private final TestScheduler clock = new TestScheduler();

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.startAsProxy();
    }

    @After
    public void resetClock() {
        // Removes the scheduler handler after each test; otherwise the TestScheduler would stay
        // installed, and later tests' timers would never fire.
        RxJavaPlugins.reset();
    }

    /**
     * Pops the application's started activities until one of the given class turns up, dropping
     * the others, and returns null once the queue is empty. Because it consumes the queue, calling
     * it also clears stale starts.
     */
    private Intent nextStarted(Application app, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void anEyeTimeSetFromTheParentCenterLocksTheAppWhenItIsUsedUp() throws Exception {
        // Installed before any activity is built, so the timers the app schedules on the
        // computation scheduler run on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Application app = RuntimeEnvironment.getApplication();
        AppHost.serveBoundServices(app);
        // home binds the use-time counter
        Robolectric.buildActivity(HomeActivity.class).setup();

        ParentCenterActivity parent = Robolectric.buildActivity(ParentCenterActivity.class).setup().get();
        parent.findViewById(R.id.common_setting_bg).performClick();
        Intent settings = shadowOf(parent).getNextStartedActivity();
        assertEquals(SettingTabActivity.class.getName(), settings.getComponent().getClassName());

        SettingTabActivity tabs = Robolectric.buildActivity(SettingTabActivity.class, settings).setup().get();
        SeekBar eyes = tabs.findViewById(R.id.tv_single_user);
        // no limit yet: the last step ("off")
        assertEquals(4, eyes.getProgress());
        // Step 0 is stored as 15 * 60 = 900 seconds. The listener acts on onStopTrackingTouch, so
        // that call is made by hand after setProgress.
        eyes.setProgress(0);
        shadowOf(eyes).getOnSeekBarChangeListener().onStopTrackingTouch(eyes);
        assertEquals(15 * 60, PreferencesUtil.getInstance(app).getInt("user_eyes_setting", 0));

        // Drains any lock start already queued, so the null check below sees only starts caused by
        // moving the clock.
        nextStarted(app, AppRemindLockActivity.class);
        // Advancing exactly 900 seconds starts no lock, and one more second does: the lock comes
        // only once the limit has been passed on this counter.
        clock.advanceTimeBy(15 * 60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted(app, AppRemindLockActivity.class));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = nextStarted(app, AppRemindLockActivity.class);
        AppRemindLockActivity lockScreen = Robolectric.buildActivity(AppRemindLockActivity.class, lock).setup().get();
        // The message is filled with the minutes of use, "15", and the minutes of rest, "5".
        assertEquals(tabs.getString(R.string.setting_time_remind_des, "15", "5"),
                ((android.widget.TextView) lockScreen.findViewById(R.id.remind_content_tv)).getText().toString());
        // the rest (5 minutes unless set) runs down, then the lock may be left
        assertEquals(View.GONE, lockScreen.findViewById(R.id.unlock_view).getVisibility());
        // Five minutes of rest, 300 seconds on the same clock, bring the unlock view from GONE to
        // VISIBLE.
        clock.advanceTimeBy(5 * 60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.unlock_view).getVisibility());
    }

    /**
     * Lays out the keypad so its keys exist, then clicks the first child whose tag equals the
     * digit as an Integer; a String tag such as "3" would not match. Throws if no key carries the
     * digit.
     */
    private static void tap(View keypad, int digit) {
        keypad.measure(0, 0);
        keypad.layout(0, 0, 1000, 400);
        ViewGroup keys = (ViewGroup) keypad;
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (Integer.valueOf(digit).equals(keys.getChildAt(i).getTag())) {
                keys.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no key " + digit);
    }

    /**
     * Multiplies the two numbers shown on the panel. The test enters the product as its tens digit
     * and then its units digit, so the product is taken to have two digits.
     */
    private static int product(View panel) {
        return Integer.parseInt(((TextView) panel.findViewById(R.id.num_one_tv)).getText().toString())
                * Integer.parseInt(((TextView) panel.findViewById(R.id.num_two_tv)).getText().toString());
    }

    @Test
    public void theParentsLockOpensTheParentCenterOnlyOnTheRightProduct() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Type 8 asks for the lock with startActivityForResult; the lock's own intent is then used
        // to build SafeLockActivity.
        JumpManager.jumpByType(home, 8, "", "");
        ShadowActivity.IntentForResult toLock = shadowOf(home).getNextStartedActivityForResult();
        SafeLockActivity lock = Robolectric.buildActivity(SafeLockActivity.class, toLock.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel lives in a DialogFragment tagged with SafeLockFragment's canonical name; its
        // content view holds both numbers and the keypad.
        View panel = ((DialogFragment) lock.getSupportFragmentManager().findFragmentByTag(SafeLockFragment.class.getCanonicalName()))
                .getDialog().findViewById(android.R.id.content);
        View keypad = panel.findViewById(R.id.recyclerView);

        // a wrong tens digit is refused, and a new sum is drawn once the lock has shaken
        tap(keypad, (product(panel) / 10 + 1) % 10);
        // Two seconds on the looper let the shake finish and a new sum be drawn, so the product is
        // read again afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(lock.isFinishing());
        int product = product(panel);
        tap(keypad, product / 10);
        tap(keypad, product % 10);
        shadowOf(Looper.getMainLooper()).idle();
        // The right two digits finish the lock with RESULT_OK and hand back publish_type 8, the
        // type that asked for the lock.
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals(8, shadowOf(lock).getResultIntent().getIntExtra("publish_type", 0));
    }

    @Test
    public void aPhoneChangedOnTheSecurityTabShowsThere() throws Exception {
        AppHost.signIn();
        // publish_type 16 opens the settings on the security tab, where the bind-phone, WeChat and
        // log-off rows sit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingTabActivity.class).putExtra("publish_type", 16);
        SettingTabActivity tabs = Robolectric.buildActivity(SettingTabActivity.class, intent).setup().get();
        View phoneRow = tabs.findViewById(R.id.bind_phone_view);
        // "change password" is the phone row's alone
        assertEquals(View.VISIBLE, phoneRow.findViewById(R.id.tv_modify_pwd).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.bind_wx_view).findViewById(R.id.tv_modify_pwd).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.logoff_account_view).findViewById(R.id.tv_modify_pwd).getVisibility());
        phoneRow.findViewById(R.id.tv_modify_mobile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The phone dialog belongs to the tab fragment tagged "setting_tab_2", not to the
        // activity, so it is looked up through that fragment's child manager.
        DialogFragment change = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("setting_tab_2")
                .getChildFragmentManager().findFragmentByTag("dlg_modify_phone");
        View panel = change.getDialog().findViewById(android.R.id.content);
        ((EditText) panel.findViewById(R.id.pwd_et)).setText("Secret1");
        ((EditText) panel.findViewById(R.id.phone_new_et)).setText("13900000009");
        // The code request is asynchronous: runUntil waits until the server has recorded a code
        // for this number, and that same code is typed back.
        panel.findViewById(R.id.code_time_tv).performClick();
        AppHost.runUntil(() -> server.sentCode("13900000009") != null);
        ((EditText) panel.findViewById(R.id.code_et)).setText(server.sentCode("13900000009"));
        panel.findViewById(R.id.confirm_tv).performClick();
        // Confirming saves the new phone into the stored user info; the row's label is checked
        // only after that.
        AppHost.runUntil(() -> "13900000009".equals(AccountHelper.loadUserInfo().phone));
        assertEquals("13900000009", ((TextView) phoneRow.findViewById(R.id.tv_bind_classify)).getText().toString());
    }
}

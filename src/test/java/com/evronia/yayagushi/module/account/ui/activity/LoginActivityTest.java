/*
 * Robolectric tests of LoginActivity as a dispatcher. Once setup() has run, it has already started
 * a login screen for result, and the tests read that queued start to see which screen it chose and
 * with what extras. One test sends a RESULT_OK back and expects the activity to finish, returning
 * the caller's own extras. The other stores a preference first, then shows that the key_not_jump
 * extra turns the choice from the one-key screen to the account screen.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.evronia.yayagushi.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Prefix for the fully qualified names compared below. For example, PACKAGE +
     * "AccountLoginActivity" must equal the started component's getClassName().
     */
    private static final String PACKAGE = "com.evronia.yayagushi.module.account.ui.activity.";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the create, start and resume steps, so the login screen has already been queued
     * for result when the shadow is returned.
     */
    private ShadowActivity startLogin(Intent request) {
        return shadowOf(Robolectric.buildActivity(LoginActivity.class, request).setup().get());
    }

    @Test
    public void theLoginScreenAnswersTheCallerWithThePageItAskedFor() {
        Intent request = new Intent(context, LoginActivity.class).putExtra("publish_type", 9).putExtra("curr_index", 2);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        ShadowActivity login = shadowOf(activity);

        Intent shown = login.peekNextStartedActivityForResult().intent;
        assertEquals(PACKAGE + "AccountLoginActivity", shown.getComponent().getClassName());
        // The password screen answers RESULT_OK with the intent it was started with.
        login.receiveResult(shown, Activity.RESULT_OK, shown);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, login.getResultCode());
        assertEquals(9, login.getResultIntent().getIntExtra("publish_type", 0));
        assertEquals(2, login.getResultIntent().getIntExtra("curr_index", 0));
    }

    @Test
    public void anOperatorPhoneOpensOneKeyLoginUnlessAnotherWayIsAsked() {
        // Stored before any activity is built, because the choice of screen is already made by the
        // time setup() returns.
        PreferencesUtil.getInstance(context).setString("one_key_login_phone_scrip", "13812345678");

        Intent shown = startLogin(new Intent(context, LoginActivity.class)).peekNextStartedActivityForResult().intent;
        assertEquals(PACKAGE + "OneKeyLoginActivity", shown.getComponent().getClassName());
        assertEquals("13812345678", shown.getStringExtra("securityphone"));

        Intent other = new Intent(context, LoginActivity.class).putExtra("key_not_jump", true);
        shown = startLogin(other).peekNextStartedActivityForResult().intent;
        assertEquals(PACKAGE + "AccountLoginActivity", shown.getComponent().getClassName());
    }
}

package com.evronia.yayagushi.module.account.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.usercenter.ui.activity.ParentCenterActivity;
import com.evronia.yayagushi.task.ErrorCodeHelper;
import com.evronia.yayagushi.utils.AccountHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ixrovik.dalsanex.netwrapper.errorcodeprocessors.ErrorCode_481_Processor;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.startAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Types the catalogue user's phone and the password, taps login and waits for the answer's toast. */
    private String login(AccountLoginActivity screen, String pwd) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.phone_et)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.pwd_et)).setText(pwd);
        return toastAfter(screen.findViewById(R.id.login_bt));
    }

    /** Taps a button and waits for the toast that answers it. */
    private static String toastAfter(View button) throws InterruptedException {
        Toast before = ShadowToast.getLatestToast();
        button.performClick();
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_tv)).getText().toString();
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndTheRightOneSignsIn() throws Exception {
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();

        // the server's message for its status 12008 once the error-code table is loaded, else the screen's own
        String expected = ErrorCodeHelper.getInstance().getErrorMessage(12008, screen.getString(R.string.error_tips_login_faild));
        assertEquals(expected, login(screen, "wrong"));
        assertFalse(screen.isFinishing());
        assertFalse(AccountHelper.isLoggedIn());

        assertEquals(screen.getString(R.string.tips_login_success), login(screen, "Secret1"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(AccountHelper.isLoggedIn());
        assertEquals("Mia", AccountHelper.loadUserInfo().nickName);
    }

    @Test
    public void theAccountSignedInElsewhereIsSignedOutHere() throws Exception {
        login(Robolectric.buildActivity(AccountLoginActivity.class).setup().get(), "Secret1");
        assertTrue(AccountHelper.isLoggedIn());

        new ErrorCode_481_Processor().sendErrorBroadcast();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountHelper.isLoggedIn());
    }

    @Test
    public void theParentsProfileEditedInTheParentCenterIsSaved() throws Exception {
        login(Robolectric.buildActivity(AccountLoginActivity.class).setup().get(), "Secret1");
        ParentCenterActivity parent = Robolectric.buildActivity(ParentCenterActivity.class).setup().get();
        parent.findViewById(R.id.view_parent_account).performClick();
        EditUserInfoActivity profile = Robolectric.buildActivity(EditUserInfoActivity.class, shadowOf(parent).getNextStartedActivity()).setup().get();
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("MiaMum");
        assertEquals("Saved", toastAfter(profile.findViewById(R.id.save_layout)));
    }
}

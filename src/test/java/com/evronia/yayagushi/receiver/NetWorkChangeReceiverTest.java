package com.evronia.yayagushi.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evronia.yayagushi.utils.OneKeyLoginHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app hears network changes: the first news (sent as it registers) is only noted; a move to
 * another network asks the one-key sign-in again for the phone's number, and as the stand-in reaches
 * no operator, the number cached from before is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeReceiverTest {

    private static void switchTo(Application app, int type) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewNetworkAsksTheOneKeySignInForTheNumberAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // as home sets up the one-key sign-in
        OneKeyLoginHelper.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        PreferencesUtil.getInstance(app).setString("one_key_login_phone_scrip", "138****0000");

        switchTo(app, ConnectivityManager.TYPE_WIFI);
        assertEquals("138****0000", PreferencesUtil.getInstance(app).getString("one_key_login_phone_scrip", ""));

        switchTo(app, ConnectivityManager.TYPE_MOBILE);
        assertEquals("", PreferencesUtil.getInstance(app).getString("one_key_login_phone_scrip", "x"));
    }
}

/*
 * Tests two switches on the settings screen opened with publish_type 15. The first test turns the
 * no-Wi-Fi download preference off and queues one download to a loopback socket that nothing
 * reads, so it stays unfinished. It then switches the active network to mobile and broadcasts the
 * change; the download alert must be among the activities HomeActivity starts. The second test
 * clicks the push switch twice and answers each request through PushAgent's callback with a
 * failure, expecting first the close and then the open error toast.
 */
package com.evronia.yayagushi.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.CompoundButton;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.module.common.DownloadAlertDialogActivity;
import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.module.setting.ui.activity.SettingTabActivity;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.umeng.message.PushAgent;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import server.ApiServer;

/**
 * The app settings' "download without Wi-Fi" switch: turned off, it is stored, and home then watches
 * the network: a move to mobile data with a download left unfinished brings up the download alert.
 * The push switch stops and starts push through the push service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class AppSettingFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; HomeActivity and the settings screen make their requests to
        // it during setup.
        ApiServer.startAsProxy();
    }

    @Test
    public void downloadsOffWithoutWifiBringUpTheAlertOnMobileData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The three 100000 figures give the data directory total, free and available blocks, so
        // storage checks see room for the download.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // Served before HomeActivity is built, since home binds services while it is set up.
        AppHost.serveBoundServices(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        SettingTabActivity settings = Robolectric.buildActivity(SettingTabActivity.class,
                new Intent(app, SettingTabActivity.class).putExtra("publish_type", 15)).setup().get();
        CompoundButton downloadSwitch = settings.findViewById(R.id.fl_nowifi_download).findViewById(R.id.iv_switch);
        // setChecked fires the switch's listener, which stores the choice. The preference is read
        // with default true, so it reads false only if false was actually stored.
        downloadSwitch.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferencesUtil.getInstance(app).getBooleanOrDefault("user_no_wifi_download", true));

        DownloadItem item = new DownloadItem();
        item.setEntityId(101);
        item.setChapterId(10101);
        item.setEntityName("Animal stories");
        item.setChapterName("Chapter 1");
        // a chapter still downloading: its host takes the request and keeps it waiting
        ServerSocket slowHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        item.setUrl("http://127.0.0.1:" + slowHost.getLocalPort() + "/chapter-10101.wav");
        DownloadManager.getInstance(app).enqueue(Collections.singletonList(item)).start();

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Only the active network's type becomes mobile; the broadcast is what makes the app look
        // at it again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Home may have started other activities first, so the queue is popped past them until the
        // alert turns up or the queue runs out.
        Intent alert;
        do {
            alert = shadowOf(home).getNextStartedActivity();
        } while (alert != null && (alert.getComponent() == null
                || !DownloadAlertDialogActivity.class.getName().equals(alert.getComponent().getClassName())));
        assertEquals(DownloadAlertDialogActivity.class.getName(), alert.getComponent().getClassName());
        // Closing the socket releases the port the download was held on.
        slowHost.close();
    }

    @Test
    public void thePushSwitchStopsAndStartsPushThroughThePushService() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.initAfterAgreement(); // as the start does once the terms are agreed
        SettingTabActivity settings = Robolectric.buildActivity(SettingTabActivity.class,
                new Intent(app, SettingTabActivity.class).putExtra("publish_type", 15)).setup().get();
        CompoundButton pushSwitch = settings.findViewById(R.id.fl_push_switch).findViewById(R.id.iv_switch);

        // Umeng answers each request through the app's callback; this run registered no device, so it refuses
        pushSwitch.performClick();
        // getCallback returns the callback the switch's request registered. Calling onFailure on
        // it plays the push service's refusal, and the idle lets the resulting toast post before
        // it is read.
        PushAgent.getInstance(app).getCallback().onFailure("503.3", "input params null!!");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.tips_close_push_error), ShadowToast.getTextOfLatestToast());

        // The second click turns the switch back on, so the same refusal now gives the open error
        // rather than the close one.
        pushSwitch.performClick();
        PushAgent.getInstance(app).getCallback().onFailure("503.3", "input params null!!");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.tips_open_push_error), ShadowToast.getTextOfLatestToast());
    }
}

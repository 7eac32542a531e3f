/*
 * Renders the finished-story page for resource 101 in a landscape 1280x720dp configuration with
 * native graphics, then shares it from its share dialog. The detail page is opened first and left
 * to run for a while, so the resource's details are stored before the finished page is built. The
 * share target's package is registered with the package manager. After the share click, the test
 * polls until an activity has been started for result, then checks that intent's package, title
 * and picture file.
 */
package com.evronia.yayagushi.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceCompleteActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import host.AppHost;
import server.ApiServer;

/**
 * The finished-story page shares its story from the share panel: QQ gets the story's name and the
 * share picture drawn for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class ResourceCompleteShareTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    /**
     * Advances the main looper's clock by 50 ms, then sleeps 10 ms of real time, so both posted
     * main-thread work and background threads can progress. The loops below call this up to 100
     * and 200 times.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(10);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFinishedStoryIsSharedToQqAsItsPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        AppHost.serveBoundServices(app);
        // the story's page keeps its details on the device
        Robolectric.buildActivity(ResourceDetailActivity.class, new Intent(app, ResourceDetailActivity.class).putExtra("id", 101L)).setup();
        for (int i = 0; i < 100; i++) {
            idle();
        }
        ResourceCompleteActivity done = Robolectric.buildActivity(ResourceCompleteActivity.class,
                new Intent(app, ResourceCompleteActivity.class).putExtra("id", 101L)).setup().get();
        // Registered before the share click, so the share code finds the target package installed
        // when it looks.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);

        done.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ((DialogFragment) done.getSupportFragmentManager().findFragmentByTag("dlg_share")).getDialog();
        assertEquals("the panel's labels fit on one line", 1, ((TextView) share.findViewById(R.id.layout_qzone)).getLineCount());
        share.findViewById(R.id.layout_qq).performClick();
        ShadowActivity.IntentForResult toQq = null;
        // Polls for up to 200 rounds, each about 50 ms of looper time. toQq stays null if nothing
        // is started, and the next assertion catches that.
        for (int i = 0; i < 200 && toQq == null; i++) {
            idle();
            toQq = shadowOf(done).getNextStartedActivityForResult();
        }
        assertNotNull(toQq);
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        assertEquals("The Lion and the Mouse", toQq.intent.getStringExtra("title"));
        File picture = new File(toQq.intent.getStringExtra("imageLocalUrl"));
        assertTrue(picture.length() > 0);
    }
}

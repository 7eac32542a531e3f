/*
 * Drives WIFITipsInterceptor and HbJumpHelper on Robolectric's default connection and checks the
 * WifiTipActivity they open. playOnMobile hands a chapter to the interceptor. It reports either
 * acceptance, through the accepted field, or the tip screen the interceptor starts. pressLeft
 * builds that screen from its intent and taps the left button of its dialog. The
 * "user_no_wifi_play" preference is set between steps to choose which path that button takes.
 */
package com.evronia.yayagushi.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.module.detail.service.PictureCacheLoadService;
import com.evronia.yayagushi.module.setting.ui.activity.SafeLockActivity;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.huiben.HbJumpHelper;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiTipActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the last item the interceptor accepted. JUnit makes a new instance for each test, so
     * it starts null in each one.
     */
    private MusicItem accepted;

    /** Plays a story chapter over the (default) mobile network and returns the tip screen it opens, if any. */
    private Intent playOnMobile(MusicItem<ResourceChapterItem> item) {
        new WIFITipsInterceptor().interceptBeforePlay(item, new InterceptorCallback() {
            @Override
            public void onAccepted(MusicItem musicItem) {
                accepted = musicItem;
            }

            @Override
            public void onRedirected(MusicItem musicItem) {
            }

            @Override
            public void onRejected(String errorMessage) {
            }
        });
        // The looper runs first so any posted work starts its activity; a null result means no tip
        // was opened.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private WifiTipActivity pressLeft(Intent tip) {
        WifiTipActivity screen = Robolectric.buildActivity(WifiTipActivity.class, tip).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tip is a CustomDialogFragment tagged "dialog_custom". The idle before this lookup
        // lets the fragment commit and inflate its view.
        CustomDialogFragment dialog = (CustomDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog_custom");
        dialog.getView().findViewById(R.id.tv_left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theFirstMobilePlayOfTheDayAsksOnceAndABlockedPlayLeadsBehindTheParentsLock() {
        MusicItem<ResourceChapterItem> item = new MusicItem<>("http://127.0.0.1/a.mp3", 0, new ResourceChapterItem());

        // The first play is held: nothing is accepted, and the tip screen starts instead.
        Intent tip = playOnMobile(item);
        assertNull(accepted);
        assertEquals(WifiTipActivity.class.getName(), tip.getComponent().getClassName());
        // Pressing left closes the tip. After that, a second play of the same item passes straight
        // to onAccepted and opens no screen.
        assertTrue(pressLeft(tip).isFinishing());
        assertNull(playOnMobile(item));
        assertSame(item, accepted);

        // With the flag set to false, the next play opens the tip again. Its left button now
        // starts SafeLockActivity for a result instead of closing.
        PreferencesUtil.getInstance(app).saveFlag("user_no_wifi_play", false);
        WifiTipActivity screen = pressLeft(playOnMobile(item));
        Intent lock = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SafeLockActivity.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void aBookOpenedOnMobileDataLoadsItsPicturesOnceTheUserGoesOn() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferencesUtil.getInstance(app).saveFlag("user_no_wifi_play", true);
        FragmentActivity shelf = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Opens book 42 at section 3 from a plain activity. The tip comes first, and no load
        // service has started yet.
        HbJumpHelper.startReading(shelf, 42L, 3);
        Intent tip = shadowOf(shelf).getNextStartedActivity();
        assertEquals(WifiTipActivity.class.getName(), tip.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        WifiTipActivity screen = pressLeft(tip);

        // Only after the left press does PictureCacheLoadService start, with the book's id and
        // section in extras keyed by the application id.
        Intent load = shadowOf(app).getNextStartedService();
        assertEquals(PictureCacheLoadService.class.getName(), load.getComponent().getClassName());
        assertEquals(42L, load.getLongExtra(Cfg.getApplicationId() + ".EXTRA_ID", 0));
        assertEquals(3, load.getIntExtra(Cfg.getApplicationId() + ".EXTRA_SECTION", 0));
        // The tip stays open and shows a progress dialog tagged "dlg_progress".
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("dlg_progress"));
        assertFalse(screen.isFinishing());
    }
}

/*
 * End-to-end Robolectric tests of the picture-book readers reached through ResourceDetailActivity,
 * with ApiServer running as a proxy for network calls. A click on the detail page only queues a
 * PictureCacheLoadService start, because Robolectric records started services without running
 * them. The test builds that service and calls startCommand itself, after which the detail page
 * starts the reader, whose intent becomes a live activity. setUp grants the storage and phone
 * permissions, registers free disk space and turns on Wi-Fi before any activity is built, and
 * closeDatabase runs after each test.
 */
package com.evronia.yayagushi.module.detail;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.module.detail.service.PictureCacheLoadService;
import com.evronia.yayagushi.module.detail.ui.activity.CocosPictureReadingActivity;
import com.evronia.yayagushi.module.detail.ui.activity.PictureReadingActivity;
import com.evronia.yayagushi.module.detail.ui.activity.RecommendResourceActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.utils.huiben.HbDownloadHelper;
import com.evronia.yayagushi.utils.interaction.InteractionJumpHelper;
import com.evronia.yayagushi.utils.interaction.InteractionSendBroadcastHelper;
import com.evronia.yayagushi.view.HomeNormalModuleLayout;
import com.evronia.yayagushi.view.flip.core.FlipView;
import com.evronia.yayagushi.view.flip.view.FlipPageStateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import host.AppHost;
import server.ApiServer;

/**
 * Reading "The Little Red Hen" (two pages) from its detail page: the pictures come from the
 * stand-in server, a flip turns the page, and the last page ends the book.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureReadingActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.startAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        AppHost.serveBoundServices(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Each path reports 100000 blocks total, free and available, so a free-space check made
        // before caching pictures finds room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        AppHost.onWifi();
    }

    @After
    public void closeDatabase() throws Exception {
        AppHost.closeDatabase();
    }

    /** Opens "The Little Red Hen" (103) from its detail page's read button, at its first page. */
    private static PictureReadingActivity openReader() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("id", 103L);
        final ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        runUntil(() -> detail.findViewById(R.id.start_read_tv) != null);
        // a tap on the visible read button
        View read = detail.findViewById(R.id.start_read_tv);
        // The tap goes through the decor view's touch dispatch at the button's centre, taken from
        // its window location plus half its size. For example, a 200x80 button at (40, 600) is
        // tapped at (140, 640). Hit testing therefore decides what is pressed, instead of a direct
        // performClick.
        int[] at = new int[2];
        read.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            detail.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + read.getWidth() / 2f, at[1] + read.getHeight() / 2f, 0));
        }
        // getNextStartedService removes the intent from the queue, so later peeks only see newer
        // starts. The service is then created and given startId 1 by hand.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent load = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PictureCacheLoadService.class, load).create().startCommand(0, 1);
        runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent reading = shadowOf(detail).getNextStartedActivity();
        assertEquals(PictureReadingActivity.class.getName(), reading.getComponent().getClassName());
        assertTrue("the first page's picture came from the server", HbDownloadHelper.isCoverCached(103, 10301));

        final PictureReadingActivity activity = Robolectric.buildActivity(PictureReadingActivity.class, reading).setup().get();
        final FlipView pages = activity.findViewById(R.id.flipview);
        // The reader is only returned once a current page view exists and shows "01/2", so every
        // caller starts on page one with that view in place.
        runUntil(() -> pages.getCurrPageView() != null && "01/2".equals(pageNumber(pages)));
        return activity;
    }

    @Test
    public void readingOpensFromTheDetailPageFlipsAndTheLastPageEndsTheBook() throws Exception {
        final PictureReadingActivity activity = openReader();
        final FlipView pages = activity.findViewById(R.id.flipview);
        assertEquals("01/2", pageNumber(pages));

        // The test waits for index 1, the second of the two pages, before reading its label.
        pages.turnNext();
        runUntil(() -> pages.getCurrIndex() == 1);
        assertEquals("02/2", pageNumber(pages));

        // Turning past the last page finishes the reader and starts RecommendResourceActivity.
        // Both are checked at once, with no wait in between.
        pages.turnNext();
        assertTrue(activity.isFinishing());
        assertEquals(RecommendResourceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theReadersSettingsButtonOpensItsSettingsPanel() throws Exception {
        PictureReadingActivity activity = openReader();
        FlipView pages = activity.findViewById(R.id.flipview);
        // The settings button sits in the current page's title view. Idling the main looper
        // commits the dialog fragment before it is looked up by tag.
        pages.getCurrPageView().getPageTitleView().findViewById(R.id.more_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the settings panel shows", activity.getSupportFragmentManager().findFragmentByTag("dlg_picture_setting"));
    }

    @Test
    public void aRetryWithNothingLeftToDownloadOffersTheRetryAgainInsteadOfCrashing() throws Exception {
        PictureReadingActivity activity = openReader();
        FlipView pages = activity.findViewById(R.id.flipview);
        // the stored price now says the book is paid, with no free chapter and nothing bought
        EntityPriceTable price = new EntityPriceTable();
        // Rewrites the stored price row for id 103 after the reader has opened: priceType 1, price
        // 300, strategy 0, and empty buys and freeChapters strings.
        price.setId(103);
        price.setPriceType(1);
        price.setPrice(300);
        price.setStrategy(0);
        price.setBuys("");
        price.setFreeChapters("");
        EntityPriceDatabaseHelper.saveEntityPrice(price);
        FlipPageStateView state = pages.getCurrPageView().getPageStateView();
        // The click goes to the current page's retry button. The wait ends once the state view
        // shows STATE_ERROR, and the reader must still not be finishing.
        state.findViewById(R.id.error_retry_ib).performClick();
        runUntil(() -> state.getState() == FlipPageStateView.STATE_ERROR);
        assertEquals("the page is back at its retry, not stuck loading", FlipPageStateView.STATE_ERROR, state.getState());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theInteractiveReaderOpensFromHomeOverTheEngineWithItsLoadingScreen() throws Exception {
        // home's "Fairy tales" module holds the interactive book "The Busy Garden" (107) after three others
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // RecyclerView only makes view holders for positions that have been laid out. The module
        // list is therefore measured and laid out at 3000x1000 by hand; without this, findView
        // would find no HomeNormalModuleLayout.
        RecyclerView modules = home.findViewById(R.id.recycler_list);
        runUntil(() -> modules.getAdapter().getItemCount() >= 2);
        modules.measure(0, 0);
        modules.layout(0, 0, 3000, 1000);
        runUntil(() -> findView(modules, HomeNormalModuleLayout.class) != null);
        RecyclerView items = findView(modules, HomeNormalModuleLayout.class).findViewById(R.id.module_recycler_list);
        // The inner list is laid out 5000 pixels wide so that adapter position 4, the fifth item,
        // is laid out and findViewHolderForAdapterPosition(4) returns it.
        items.measure(0, 0);
        items.layout(0, 0, 5000, 400);
        items.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(107L, opened.getLongExtra("id", 0));

        // its detail page's read button fetches the book's package, then opens the interactive reader
        final ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, opened).setup().get();
        runUntil(() -> detail.findViewById(R.id.iv_shape) != null);
        // Each call removes one queued service intent and the loop stops at null. This empties
        // what home started, so the next peek sees only the service started by the read click.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services home started
        }
        detail.findViewById(R.id.iv_shape).performClick();
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent load = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PictureCacheLoadService.class, load).create().startCommand(0, 1);
        runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CocosPictureReadingActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue("the book's package was fetched and unpacked", InteractionJumpHelper.isValidResourceDir(
                new java.io.File(intent.getStringExtra(CocosPictureReadingActivity.EXTRA_PATH_KEY))));
        ActivityController<CocosPictureReadingActivity> reader = Robolectric.buildActivity(CocosPictureReadingActivity.class, intent).setup();
        CocosPictureReadingActivity activity = reader.get();
        AppHost.runInItsProcess(activity);
        runUntil(() -> false);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.loadingView).isShown());

        // stopped while the engine's own process stays in front, it does not report that process gone to the background
        reader.pause().stop();
        // The loop keeps overwriting last with each broadcast whose action matches, so it ends
        // holding the most recent foreground report.
        Intent last = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = InteractionSendBroadcastHelper.cocosProcessForegroundAction.equals(sent.getAction()) ? sent : last;
        }
        assertTrue(last.getBooleanExtra(CocosPictureReadingActivity.EXTRA_PROCESS_FOREGROUND_KEY, false));
    }

    @Test
    public void aBookWithoutAnInteractivePackageSaysSoAndClosesItsLoading() throws Exception {
        // the server has no interactive package for "The Little Red Hen" (103): its loader hears so on a worker thread
        FragmentActivity shelf = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Called with id 103 and 0, the helper shows a dialog tagged dlg_progress and queues the
        // load service. Idling commits the dialog before the lookup.
        InteractionJumpHelper.jumpToInteractionAt(shelf, 103L, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shelf.getSupportFragmentManager().findFragmentByTag("dlg_progress"));
        Intent load = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        PictureCacheLoadService service = Robolectric.buildService(PictureCacheLoadService.class, load).create().startCommand(0, 1).get();

        // The wait ends when dlg_progress is gone. After that, the service must have stopped
        // itself, and some shown toast's text_tv must hold the expected text.
        runUntil(() -> shelf.getSupportFragmentManager().findFragmentByTag("dlg_progress") == null);
        assertNull(shelf.getSupportFragmentManager().findFragmentByTag("dlg_progress"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(
                toast -> "找不到资源".equals(((TextView) toast.getView().findViewById(R.id.text_tv)).getText().toString())));
    }

    /**
     * Depth-first, pre-order search: it tests the view itself first, then each child in index
     * order, and returns the first match. It returns null when nothing in the tree matches,
     * including a non-ViewGroup that does not match.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads the page label, in the form "01/2" for the first of two pages. It needs a current page
     * view, which is why the callers wait for getCurrPageView first.
     */
    private static String pageNumber(FlipView pages) {
        return ((TextView) pages.getCurrPageView().findViewById(R.id.ftv_page_num)).getText().toString();
    }
}

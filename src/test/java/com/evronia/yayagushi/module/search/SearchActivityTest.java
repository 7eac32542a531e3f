package com.evronia.yayagushi.module.search;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.anthor.ui.activity.AnchorHomeActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.search.ui.activity.SearchActivity;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.view.SearchTitleBar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import ixrovik.dalsanex.netwrapper.NetWrapper;
import server.ApiServer;

/**
 * Search (publish type 3): a keyword lists the catalogue's matching resources, a result opens its
 * detail page, the keyword joins the history and a tap on it searches again; voice input with no
 * recogniser closes its dialog without searching.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    @Before
    public void registerDevice() {
        // as the app does at its start, so the search's two requests go out with the device's token
        NetWrapper.getInstance().getAutoRegister().getRegisterKey();
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 3000, 600);
    }

    /** A finger drawn leftwards across the list, ending still (the list ends idle where it was). */
    private static void swipeLeft(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 300, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 300, 100, 0));
    }

    @Test
    public void keywordListsMatchingResourcesWhichOpenTheirPagesAndJoinsTheHistory() throws Exception {
        // the device has room, so a keyword is kept in the history
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpManager.jumpByType(home, 3, "", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // the history starts empty and says so
        assertTrue(activity.findViewById(R.id.tv_empty).isShown());
        SearchTitleBar bar = activity.findViewById(R.id.sb_bar);
        ((TextView) bar.getChildAt(1)).setText("little");
        bar.getChildAt(3).performClick();

        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = activity.findViewById(R.id.rv_list);
        runUntil(() -> list.getAdapter().getItemCount() > 0);
        // "little" is in 102's description and 103's and 106's names; no announcer matches
        assertEquals(3, list.getAdapter().getItemCount());
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102L, detail.getLongExtra("id", 0));

        // at the end of the list the next page is asked for: there is none, and the list stays as it is
        list.scrollToPosition(2);
        layout(list);
        swipeLeft(list);
        runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("到底啦", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_tv)).getText().toString());

        // clearing the box goes back to the history, which holds the keyword; a tap searches it again
        ((TextView) bar.getChildAt(1)).setText("");
        RecyclerView history = activity.findViewById(R.id.search_list);
        runUntil(() -> history.getAdapter().getItemCount() > 0);
        layout(history);
        TextView word = history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ftv_name);
        assertEquals("little", word.getText().toString());
        word.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("little", bar.getKeyWord());

        // voice input: the stand-in recogniser hears nothing, so the dialog closes and the keyword stays
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("search_volume_dialog") == null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("search_volume_dialog"));
        assertEquals("little", bar.getKeyWord());
    }

    @Test
    public void aKeywordNamingAnAnnouncerListsThemInTheHeaderRow() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchTitleBar bar = activity.findViewById(R.id.sb_bar);
        bar.setInputText("uncle");
        bar.search();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = activity.findViewById(R.id.rv_list);
        runUntil(() -> list.getAdapter().getItemCount() > 0);
        // no resource names "uncle": the header row alone, listing the announcer by the name their type shows
        assertEquals(1, list.getAdapter().getItemCount());
        layout(list);
        RecyclerView anchors = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_anchor);
        layout(anchors);
        assertEquals("Ben", ((TextView) anchors.getChildAt(0).findViewById(R.id.ftv_name)).getText().toString());

        // the announcer opens their page: their name, then each of their resources once
        anchors.getChildAt(0).performClick();
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AnchorHomeActivity page = Robolectric.buildActivity(AnchorHomeActivity.class, opened).setup().get();
        RecyclerView items = page.findViewById(R.id.recycler_list);
        runUntil(() -> items.getAdapter().getItemCount() > 0);
        assertEquals("Uncle Ben", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(5, items.getAdapter().getItemCount());
        // at the end of the list the next page is asked for: none comes and the list stays
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        long t = SystemClock.uptimeMillis();
        items.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, 300, 0));
        items.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 300, 0));
        runUntil(() -> "到底啦".equals(ShadowToast.getTextOfLatestToast()) || items.getAdapter().getItemCount() > 5);
        assertEquals(5, items.getAdapter().getItemCount());
    }

    @Test
    public void voiceInputAnsweredAfterTheAppWentToTheBackgroundClosesItsDialog() throws Exception {
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchTitleBar bar = screen.get().findViewById(R.id.sb_bar);
        bar.getChildAt(2).performClick();
        screen.get().getSupportFragmentManager().executePendingTransactions();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("search_volume_dialog"));

        // the recogniser answers only once the screen is stopped with its state saved
        screen.pause().saveInstanceState(new Bundle()).stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("search_volume_dialog"));
    }
}

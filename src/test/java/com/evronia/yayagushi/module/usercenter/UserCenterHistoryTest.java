/*
 * Seeds listen records into the on-device database and checks the user center's history list, its
 * newest-first order and its delete action; a second test collects a story from the settings
 * panel, first signed out and then signed in, and finds it in the collections tab. Each test swaps
 * RxJava's io scheduler for the trampoline so database and network work run on the calling thread,
 * and the teardown restores the scheduler and closes the database. Views are looked up after
 * explicit measure and layout passes, since nothing draws them.
 */
package com.evronia.yayagushi.module.usercenter;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.usercenter.CollectItem;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserCenterActivity;
import com.evronia.yayagushi.module.usercenter.ui.fragment.UserCollectListFragment;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import host.AppHost;
import server.ApiServer;

/** The user center's history tab over the listen records kept on the device, and its collections tab. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterHistoryTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    @Before
    public void setUp() {
        // Reports 100000 blocks total, free and available for the data directory, so storage
        // checks see room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        // The trampoline runs io work at once on the calling thread, so records read during the
        // activity's setup are already in its list after one idle.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() throws Exception {
        // Restores the default RxJava hooks and closes the database so the next test opens it
        // anew.
        RxJavaPlugins.reset();
        AppHost.closeDatabase();
    }

    /**
     * Builds a record named "story " plus its id, so lists can be checked by name, and upserts it
     * with the given last listen time.
     */
    private static void listen(String resourceId, long time) {
        ListenRecord r = new ListenRecord();
        r.resourceId = resourceId;
        r.name = "story " + resourceId;
        r.lastListenTime = time;
        ListenRecordDatabaseHelper.upsertListenRecord(r, 0);
    }

    @Test
    public void historyListsTheRecordsNewestFirstAndItsDeleteButtonHidesOne() {
        // "9" gets the later time, 200 against 100, so newest-first puts "story 9" at index 0.
        listen("7", 100);
        listen("9", 200);
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_list);
        list.measure(2000, 1000);
        list.layout(0, 0, 2000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("story 9", ((ListenRecord) ((BaseRecyclerAdapter<?>) list.getAdapter()).getData().get(0)).name);

        // The long click changes the row to show its delete icon; the list is measured and laid
        // out again so that icon has a laid-out view to click.
        list.getChildAt(0).performLongClick();
        list.measure(2000, 1000);
        list.layout(0, 0, 2000, 1000);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The record is marked deleted (state 2), so it stays to be uploaded but leaves the list.
        assertEquals(1, list.getAdapter().getItemCount());
        // "9", the first row, is the one deleted; "7" is still among the recent records the list
        // reads.
        assertEquals("9", ListenRecordDatabaseHelper.getListenRecordsBySyncState(2).get(0).resourceId);
        assertEquals("7", ListenRecordDatabaseHelper.getRecentListenRecords().get(0).resourceId);
    }

    @Test
    public void collectFromTheSettingsPanelAsksForSignInThenListsTheStoryInCollections() throws Exception {
        // Serves the bound services the detail page connects to while it starts.
        AppHost.serveBoundServices(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailActivity.class).putExtra("id", 101L);
        ResourceDetailActivity detail = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
        // Waits until the detail page's content has inflated, so the more button below belongs to
        // a loaded page.
        runUntil(() -> detail.findViewById(R.id.section_name_tv) != null);
        detail.findViewById(R.id.more_iv).performClick();
        // Runs the pending transaction that shows the settings dialog, so it can be found by its
        // tag at once.
        detail.getSupportFragmentManager().executePendingTransactions();
        View collect = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dlg_audio_setting"))
                .getDialog().findViewById(R.id.collect_view);
        // The label inside the collect row, whose text turns to the collected string once the
        // collect succeeds.
        TextView collectText = collect.findViewById(R.id.text_tv);
        collect.performClick();
        // Signed out, the first click opens the sign-in page instead of collecting.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        AppHost.signIn();
        collect.performClick();
        String collected = detail.getString(R.string.setting_panel_collected);
        // Collecting goes through the server, so the label changes only after its reply.
        runUntil(() -> collected.equals(collectText.getText().toString()));
        assertEquals(collected, collectText.getText().toString());

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.ftv_user_center_label_collect).performClick();
        // The collections fragment is created only after the tab click, so collections() can
        // return null at first and is checked before its adapter.
        runUntil(() -> collections(center) != null && collections(center).getAdapter().getItemCount() > 0);
        assertEquals("The Lion and the Mouse", ((CollectItem) ((BaseRecyclerAdapter<?>) collections(center).getAdapter()).getData().get(0)).entityName);
    }

    /**
     * Scans the activity's fragments for a UserCollectListFragment whose view exists and returns
     * its list, or null while none has one.
     */
    private static RecyclerView collections(UserCenterActivity center) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserCollectListFragment && f.getView() != null) return f.getView().findViewById(R.id.recycler_list);
        }
        return null;
    }
}

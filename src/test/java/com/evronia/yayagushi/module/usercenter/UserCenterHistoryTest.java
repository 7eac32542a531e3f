package com.evronia.yayagushi.module.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.db.BaseAppData;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserCenterActivity;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The user center's history tab over the listen records kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterHistoryTest {

    @Before
    public void setUp() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() throws Exception {
        RxJavaPlugins.reset();
        Field field = BaseAppData.class.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        BaseAppData db = (BaseAppData) field.get(null);
        if (db != null) db.close();
        field.set(null, null);
    }

    private static void listen(String resourceId, long time) {
        ListenRecord r = new ListenRecord();
        r.resourceId = resourceId;
        r.name = "story " + resourceId;
        r.lastListenTime = time;
        ListenRecordDatabaseHelper.upsertListenRecord(r, 0);
    }

    @Test
    public void historyListsTheRecordsNewestFirstAndItsDeleteButtonHidesOne() {
        listen("7", 100);
        listen("9", 200);
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_list);
        list.measure(2000, 1000);
        list.layout(0, 0, 2000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("story 9", ((ListenRecord) ((BaseRecyclerAdapter<?>) list.getAdapter()).getData().get(0)).name);

        list.getChildAt(0).performLongClick();
        list.measure(2000, 1000);
        list.layout(0, 0, 2000, 1000);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The record is marked deleted (state 2), so it stays to be uploaded but leaves the list.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("9", ListenRecordDatabaseHelper.getListenRecordsByStatus(2).get(0).resourceId);
        assertEquals("7", ListenRecordDatabaseHelper.getRecentListenRecords().get(0).resourceId);
    }
}

/*
 * Calls JumpManager.jumpByType with publish types and string values and reads the intent each call
 * queued on the activity's shadow. Type 24 turns the value into a long resource id, 39 passes the
 * value and title through as strings, and 20 splits a value of the form a_b into a label type and
 * an id. A type-20 value with nothing after the underscore and the unrouted type 30 start nothing,
 * and a non-numeric type-24 value becomes id 0. Starting through the JumpUtils builder from the
 * application context adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.evronia.yayagushi.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.home.ui.activity.HomeModuleMoreActivity;
import com.evronia.yayagushi.module.label.ui.activity.LabelCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Publish types (from modules, banners and pushes) route to their pages with their values.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpManagerTest {

    @Test
    public void publishTypesOpenTheirPagesWithTheirValues() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // "102" becomes the long extra 102, and the publish type travels along with it.
        JumpManager.jumpByType(activity, 24, "102", "");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102L, detail.getLongExtra("id", 0));
        assertEquals(24, detail.getIntExtra("publish_type", 0));

        JumpManager.jumpByType(activity, 39, "12", "Fairy tales");
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeModuleMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("12", more.getStringExtra("publish_value"));
        assertEquals("Fairy tales", more.getStringExtra("title"));

        // "3_120" splits at the underscore: 3 becomes labelTypeId and 120 becomes id.
        JumpManager.jumpByType(activity, 20, "3_120", "Songs");
        Intent label = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelCategoryActivity.class.getName(), label.getComponent().getClassName());
        assertEquals(3, label.getIntExtra("labelTypeId", 0));
        assertEquals(120, label.getIntExtra("id", 0));
        assertEquals(20, label.getIntExtra("publish_type", 0));
    }

    @Test
    public void malformedValuesAndUnlistedTypesOpenNothingAndANonNumericIdFallsBackToZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "3_" has no id after the underscore and type 30 has no route, so one assertNull covers
        // both: neither call queued an intent.
        JumpManager.jumpByType(activity, 20, "3_", "Songs");
        JumpManager.jumpByType(activity, 30, "102", "");
        assertNull(shadowOf(activity).getNextStartedActivity());

        JumpManager.jumpByType(activity, 24, "abc", "");
        // The default of -1 shows that the extra is present and holds 0, not that it is missing.
        assertEquals(0L, shadowOf(activity).getNextStartedActivity().getLongExtra("id", -1));
    }

    @Test
    public void aStartOutsideAnActivityGetsANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, so starting from the application must set it.
        JumpUtils.getInstance().createParameter(39).putString("publish_value", "12").start(app);
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeModuleMoreActivity.class.getName(), more.getComponent().getClassName());
        assertTrue((more.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

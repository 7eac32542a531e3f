package com.evronia.yayagushi.module.filter;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.filter.ui.activity.FilterActivity;
import com.evronia.yayagushi.module.filter.ui.fragment.FilterFragment;
import com.evronia.yayagushi.pt.JumpManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ixrovik.dalsanex.netwrapper.NetWrapper;
import server.ApiServer;

/**
 * Filter (publish type 2): with everything selected the page lists the recommended modules and then
 * every resource; picking a type lists only that type's resources, and a resource opens its page; a filter
 * that matches nothing says so, readably.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class FilterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    @Before
    public void registerDevice() {
        // as the app does at its start, so the page's first requests go out with the device's token
        NetWrapper.getInstance().getAutoRegister().getRegisterKey();
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 6000, 700);
    }

    @Test
    public void allListsRecommendsAndResourcesAndATypeListsItsOwn() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpManager.jumpByType(home, 2, "", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        runUntil(() -> activity.findViewById(R.id.recycler_list) != null);
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        // the two recommended modules with more than two resources, then every story (type 1, label "All")
        runUntil(() -> list.getAdapter().getItemCount() == 8);
        assertEquals(8, list.getAdapter().getItemCount());
        // the panel starts closed (its records show) at the left, its arrow at its edge, the results beside them
        assertEquals(View.GONE, activity.findViewById(R.id.filter_left_list).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_left_record_list).getVisibility());
        View arrow = activity.findViewById(R.id.view_filter_arrow_bg);
        assertEquals(activity.findViewById(R.id.view_filter_left_layout_bg).getRight(), arrow.getLeft());
        assertEquals(arrow.getRight(), activity.findViewById(R.id.fragment_container).getLeft());
        layout(list);
        assertEquals("The Lion and the Mouse", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        // a resource's name under its cover
        int[] cover = new int[2], name = new int[2];
        list.getChildAt(2).findViewById(R.id.iv_image).getLocationInWindow(cover);
        list.getChildAt(2).findViewById(R.id.tv_name).getLocationInWindow(name);
        assertTrue(name[1] >= cover[1] + list.getChildAt(2).findViewById(R.id.iv_image).getHeight());
        // a recommended module's card: its covers side by side, its name and two resource names under them
        View card = list.getChildAt(0);
        assertTrue(card.findViewById(R.id.rdv_cover_1).getLeft() >= card.findViewById(R.id.rdv_cover_0).getRight());
        assertTrue(card.findViewById(R.id.rdv_cover_2).getLeft() >= card.findViewById(R.id.rdv_cover_1).getRight());
        assertTrue(card.findViewById(R.id.ftv_classify_name).getTop() >= card.findViewById(R.id.cl_cover_layout).getBottom());
        assertTrue(card.findViewById(R.id.ftv_resource_name0).getTop() >= card.findViewById(R.id.ftv_classify_name).getBottom());
        assertTrue(card.findViewById(R.id.ftv_resource_name1).getTop() >= card.findViewById(R.id.ftv_resource_name0).getBottom());

        // open the panel and pick the second type ("Music"): only its two resources are listed
        activity.findViewById(R.id.view_filter_arrow_bg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView panel = activity.findViewById(R.id.filter_left_list);
        layout(panel);
        ViewGroup types = panel.getChildAt(0).findViewById(R.id.tagsViewGroups);
        assertEquals("Music", ((TextView) types.getChildAt(1)).getText().toString());
        types.getChildAt(1).performClick();
        runUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        layout(list);
        list.getChildAt(0).performClick();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104L, detail.getLongExtra("id", 0));

        // a filter that matches nothing says so, in white on a ground dark enough to read it
        ((FilterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).updateFilter(false, 999, 1, "0");
        runUntil(() -> activity.findViewById(R.id.tv_notice) != null);
        TextView notice = activity.findViewById(R.id.tv_notice);
        View ground = notice;
        while (ground.getBackground() == null) ground = (View) ground.getParent();
        float text = Color.luminance(notice.getCurrentTextColor()), back = Color.luminance(((ColorDrawable) ground.getBackground()).getColor());
        assertTrue((Math.max(text, back) + 0.05f) / (Math.min(text, back) + 0.05f) >= 4.5f);
    }
}

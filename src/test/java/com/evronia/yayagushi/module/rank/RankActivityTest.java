package com.evronia.yayagushi.module.rank;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.rank.ui.activity.RankActivity;
import com.evronia.yayagushi.pt.JumpManager;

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
 * Rankings (publish type 23, as home's "Most played" tab opens them): a tab per ranking, each
 * listing its resources in rank order; a tab click shows its ranking and a resource opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class RankActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    @Before
    public void registerDevice() {
        // as the app does at its start, so the page's first requests go out with the device's token
        NetWrapper.getInstance().getAutoRegister().getRegisterKey();
    }

    private static RecyclerView layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 6000, 700);
        return list;
    }

    private static RecyclerView ranking(RecyclerView modules, int position) {
        return layout(modules).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recycler_list);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) layout(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void rankTabsListTheirResourcesWhichOpenTheirPages() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpManager.jumpByType(home, 23, "1", "Most played");
        Intent intent = shadowOf(home).getNextStartedActivity();
        RankActivity activity = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        runUntil(() -> activity.findViewById(R.id.indicator_recycler) != null);
        RecyclerView tabs = layout(activity.findViewById(R.id.indicator_recycler));
        assertEquals(2, tabs.getAdapter().getItemCount());
        assertEquals("New", ((TextView) tabs.getChildAt(1)).getText().toString());

        // one module a ranking; the first lists "Most played" in its order
        RecyclerView modules = activity.findViewById(R.id.recycler_list);
        runUntil(() -> ranking(modules, 0).getAdapter().getItemCount() > 0);
        RecyclerView mostPlayed = ranking(modules, 0);
        assertEquals(4, mostPlayed.getAdapter().getItemCount());
        assertEquals("The Lion and the Mouse", name(mostPlayed, 0));
        assertEquals("Why the Sky is Blue", name(mostPlayed, 3));

        // the "New" tab shows the second ranking, whose resources open their pages
        tabs.getChildAt(1).performClick();
        runUntil(() -> ranking(modules, 1) != null && ranking(modules, 1).getAdapter().getItemCount() > 0);
        RecyclerView newest = ranking(modules, 1);
        assertEquals(2, newest.getAdapter().getItemCount());
        assertEquals("The Little Red Hen", name(newest, 1));
        newest.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(103L, detail.getLongExtra("id", 0));
    }
}

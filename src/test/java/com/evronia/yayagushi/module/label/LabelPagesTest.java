/*
 * Robolectric tests open the label pages the way the home page does. jump asks
 * JumpManager.jumpByType for publish type 19, 21 or 22 and keeps the Intent it starts; that intent
 * then builds LabelCategoryActivity, LabelActivity or SpecialTopicActivity. The lists fill from
 * ApiServer, so each check first waits with runUntil and then lays out the RecyclerView by hand.
 * row, name and opensDetail share one path: scroll to a position, lay out, and take that holder's
 * view. A click on that view must start ResourceDetailActivity with the resource's id.
 * assertInOrder compares the edges of views to check how a page is arranged.
 */
package com.evronia.yayagushi.module.label;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.filter.ui.activity.FilterActivity;
import com.evronia.yayagushi.module.label.ui.activity.LabelActivity;
import com.evronia.yayagushi.module.label.ui.activity.LabelCategoryActivity;
import com.evronia.yayagushi.module.label.ui.activity.SpecialTopicActivity;
import com.evronia.yayagushi.module.label.ui.adapter.NewAllLabelCategoryAdapter;
import com.evronia.yayagushi.module.label.ui.fragment.LabelHomeFragment;
import com.evronia.yayagushi.module.label.ui.fragment.NewAllLabelHomeFragment;
import com.evronia.yayagushi.pt.JumpManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import ixrovik.dalsanex.netwrapper.NetWrapper;
import server.ApiServer;

/**
 * Label pages as home's tabs, modules and banners open them: the label category page (type 19),
 * a label's page (type 21) and a special topic (type 22).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LabelPagesTest {

    /**
     * Runs once for the class, before any page sends its requests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    @Before
    public void registerDevice() {
        // as the app does at its start, so the page's first requests go out with the device's token
        NetWrapper.getInstance().getAutoRegister().getRegisterKey();
    }

    /**
     * A plain Activity is enough as the source, since only the Intent that JumpManager starts is
     * used. That intent is returned and never launched here.
     */
    private static Intent jump(int type, String value, String title) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JumpManager.jumpByType(home, type, value, title);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Measures with unspecified sizes, then lays out in a 6000 by 700 box, wide enough for a
     * horizontal row to bind its visible items. It returns the list so that calls can be chained.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 6000, 700);
        return list;
    }

    /**
     * The detail page may start after the click has returned, so the test first peeks, which
     * doesn't consume the intent, and then takes the intent with getNextStartedActivity.
     */
    private static void opensDetail(Activity activity, RecyclerView list, int position, long id) throws Exception {
        row(list, position).performClick();
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getLongExtra("id", 0));
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Scrolling before the layout binds the holder at that position even when it lies beyond the
     * laid-out area; without it findViewHolderForAdapterPosition could return null.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the list of the page fragment of the given class whose "labelId" argument matches.
     * It returns null while that fragment or its view doesn't exist yet, and runUntil polls on
     * this.
     */
    private static RecyclerView labelPage(LabelCategoryActivity activity, Class<?> page, long labelId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getArguments().getLong("labelId") == labelId && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_list);
            }
        }
        return null;
    }

    /** A module row as NewLabelCategoryPresenter makes it (view type 0 normal, 1 recommend) of the two songs. */
    private static HomeItemInfo.RecommendListInfo module(int viewType) {
        // Only the view type, the module name and the two entity ids, 104 and 108, are set; every
        // other field keeps its default.
        HomeItemInfo.RecommendListInfo module = new HomeItemInfo.RecommendListInfo();
        module.viewType = viewType;
        module.moduleName = "Songs";
        module.recommendEntityList = new ArrayList<>();
        for (long id : new long[] {104, 108}) {
            HomeItemInfo.RecommendEntityListInfo entity = new HomeItemInfo.RecommendEntityListInfo();
            entity.id = id;
            module.recommendEntityList.add(entity);
        }
        return module;
    }

    /** Each view begins where the one before it ends in their parent, across (left to right) or down. */
    private static void assertInOrder(boolean across, View... views) {
        // Compares each view with the one before it, for example views[1].getLeft() >=
        // views[0].getRight() when across. Fewer than two views always pass. The edges are
        // relative to each view's own parent, so the check only means something for views that
        // share a parent.
        for (int i = 1; i < views.length; i++) {
            assertTrue(across ? views[i].getLeft() >= views[i - 1].getRight() : views[i].getTop() >= views[i - 1].getBottom());
        }
    }

    @Test
    public void labelCategoryHasATabPerLabelListingItsResources() throws Exception {
        // Publish type 19 with value "1" opens the category page of label type 1, titled
        // "Stories".
        LabelCategoryActivity activity = Robolectric.buildActivity(LabelCategoryActivity.class, jump(19, "1", "Stories")).setup().get();
        // the header with the tabs comes with the labels
        runUntil(() -> activity.findViewById(R.id.indicator_recycler) != null);
        RecyclerView tabs = activity.findViewById(R.id.indicator_recycler);
        // Three tabs: "All" and the two labels of type 1.
        assertEquals(3, tabs.getAdapter().getItemCount());
        assertEquals("Stories", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // one row: back, title, tabs
        assertInOrder(true, activity.findViewById(R.id.iv_back), activity.findViewById(R.id.tv_title), activity.findViewById(R.id.indicator));
        // "All", then the labels of type 1
        assertEquals("Fairy tales", ((TextView) layout(tabs).getChildAt(1)).getText().toString());
        // Clicking the tab at index 1 must move the pager to page 1.
        tabs.getChildAt(1).performClick();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());

        // The page's fragment exists only after the pager has created it, and its list fills only
        // after the label's resources arrive. Both are polled, and the null check comes first so
        // getAdapter is never called on null.
        runUntil(() -> labelPage(activity, LabelHomeFragment.class, 1) != null && labelPage(activity, LabelHomeFragment.class, 1).getAdapter().getItemCount() > 0);
        RecyclerView fairyTales = labelPage(activity, LabelHomeFragment.class, 1);
        // label 1's resources
        assertEquals(4, fairyTales.getAdapter().getItemCount());
        // The resource at position 1 is "The Little Red Hen", whose detail page opens with id 103.
        assertEquals("The Little Red Hen", name(fairyTales, 1));
        opensDetail(activity, fairyTales, 1, 103);
    }

    @Test
    public void aLinedLabelTypeListsItsSongsAndHasAFilterButtonThatOpensTheFilterBoardOnThatType() throws Exception {
        // "Music" is shown in the lined style (showLine 2), whose header carries the filter button
        LabelCategoryActivity activity = Robolectric.buildActivity(LabelCategoryActivity.class, jump(19, "2", "Music")).setup().get();
        // iv_filter exists only in the lined header, so waiting for it also waits for that header.
        runUntil(() -> activity.findViewById(R.id.iv_filter) != null);
        assertEquals("Music", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // one row: back, title, tabs, filter
        assertInOrder(true, activity.findViewById(R.id.iv_back), activity.findViewById(R.id.tv_title),
                activity.findViewById(R.id.indicator), activity.findViewById(R.id.iv_filter));
        activity.findViewById(R.id.iv_filter).performClick();
        // The filter button's intent is consumed here and kept, to build FilterActivity further
        // down.
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(true, board.getBooleanExtra("open_filter_board", false));
        // the "All" tab lists the type's songs in one module
        runUntil(() -> labelPage(activity, NewAllLabelHomeFragment.class, 0) != null
                && labelPage(activity, NewAllLabelHomeFragment.class, 0).getAdapter().getItemCount() > 0);
        // The "All" tab's fragment carries labelId 0.
        RecyclerView all = layout(labelPage(activity, NewAllLabelHomeFragment.class, 0));
        // The first row holds one module whose inner list shows the type's two songs.
        assertEquals(2, ((RecyclerView) all.getChildAt(0).findViewById(R.id.child_recycler)).getAdapter().getItemCount());
        // a normal and a recommend module: each one's title row over its items
        ((NewAllLabelCategoryAdapter) all.getAdapter()).setDataList(Arrays.asList(module(0), module(1)));
        layout(all);
        assertInOrder(false, all.getChildAt(0).findViewById(R.id.view_module_title_bg), all.getChildAt(0).findViewById(R.id.view_normal_module));
        assertInOrder(false, all.getChildAt(1).findViewById(R.id.view_module_title_bg), all.getChildAt(1).findViewById(R.id.view_label_recommend));

        // The intent from the filter button, which carries open_filter_board set to true, builds
        // the filter page.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, board).setup().get();
        runUntil(() -> filter.findViewById(R.id.recycler_list) != null
                && ((RecyclerView) filter.findViewById(R.id.recycler_list)).getAdapter().getItemCount() > 1);
        // the board opens on the type's "All": its two songs, no recommendations
        RecyclerView list = filter.findViewById(R.id.recycler_list);
        // The wait needs more than one item; here exactly the two songs must be listed, with no
        // recommended modules before them.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Twinkle Song", name(list, 0));
    }

    @Test
    public void labelPageListsTheLabelsResources() throws Exception {
        // Publish type 21 with value "1" opens the page of label 1.
        LabelActivity activity = Robolectric.buildActivity(LabelActivity.class, jump(21, "1", "Fairy tales")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        runUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("Fairy tales", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("The Three Little Pigs", name(list, 2));
        // The third resource, "The Three Little Pigs", opens its detail page with id 106.
        opensDetail(activity, list, 2, 106);
    }

    @Test
    public void specialTopicShowsItsHeaderAndResources() throws Exception {
        // Publish type 22 with value "1" opens the special topic, with its own title and
        // description.
        SpecialTopicActivity activity = Robolectric.buildActivity(SpecialTopicActivity.class, jump(22, "1", "Bedtime")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_list);
        runUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("Bedtime", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Calm stories for the night", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        // the back button over the picture, its title and description beside it, the list under it
        assertInOrder(false, activity.findViewById(R.id.iv_back), activity.findViewById(R.id.iv_ip_image), list);
        assertInOrder(true, activity.findViewById(R.id.iv_ip_image), activity.findViewById(R.id.tv_title));
        assertInOrder(false, activity.findViewById(R.id.tv_title), activity.findViewById(R.id.tv_content));
        // The topic lists three resources; the first of them opens with id 104.
        assertEquals(3, list.getAdapter().getItemCount());
        // each resource's name under its cover
        assertInOrder(false, row(list, 0).findViewById(R.id.iv_image), row(list, 0).findViewById(R.id.tv_name));
        opensDetail(activity, list, 0, 104);
    }
}

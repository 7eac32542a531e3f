/*
 * Robolectric tests drive HomeActivity and HomeModuleMoreActivity against the answers of
 * ApiServer, which runs as a proxy for the whole class. Each test builds an activity and waits
 * with runUntil until its RecyclerViews are filled. It then measures and lays out those lists by
 * hand, so that view holders exist and can be clicked. A click is checked by reading the next
 * started Intent from the activity's shadow, its target class and its extras. That read consumes
 * the intent, so each click is followed by one read before the next click. The last test recreates
 * the activity while the exit question is open.
 */
package com.evronia.yayagushi.module.home;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.label.ui.activity.LabelActivity;
import com.evronia.yayagushi.module.label.ui.activity.LabelCategoryActivity;
import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.module.home.ui.activity.HomeModuleMoreActivity;
import com.evronia.yayagushi.module.filter.ui.activity.FilterActivity;
import com.evronia.yayagushi.module.search.ui.activity.SearchActivity;
import com.evronia.yayagushi.module.subject.ui.activity.SubjectListActivity;
import com.evronia.yayagushi.module.label.ui.activity.SpecialTopicActivity;
import com.evronia.yayagushi.view.HomeNormalModuleLayout;
import com.evronia.yayagushi.view.HomeRecommendModuleChildView;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import host.AppHost;
import server.ApiServer;

/**
 * Home with the stand-in catalogue: the navigation tabs and the modules of label 0 ("Recommended"
 * pictures, "Fairy tales" resources); a resource opens its detail page; "more" lists a module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class HomeActivityTest {

    /**
     * Runs once for the class and before any activity is built, so the home page's first requests
     * already go to ApiServer.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.startAsProxy();
    }

    /**
     * Searches the view tree depth-first, the view itself included, and returns the first view of
     * the given class, or null when there is none. Modules are looked up by class and not by
     * adapter position, because the positions depend on what the server returned.
     */
    private static <T extends View> T findModule(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findModule(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row's entries, laid out; each tapped opens the page of the class named, in order. */
    private static void eachEntryOpens(HomeActivity activity, RecyclerView row, Class<?>... pages) throws Exception {
        // Waits until the row holds exactly as many entries as classes were passed, so an extra or
        // missing entry keeps the wait from ending.
        runUntil(() -> row.getAdapter().getItemCount() == pages.length);
        // An unspecified measure followed by a 3000 by 400 layout binds every entry, so
        // findViewHolderForAdapterPosition below returns a holder and not null.
        row.measure(0, 0);
        row.layout(0, 0, 3000, 400);
        for (int i = 0; i < pages.length; i++) {
            // The intent is read right after each click, so the i-th class is matched against the
            // page that the i-th entry started.
            row.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(pages[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeShowsTabsAndModulesAndTheirItemsOpenTheirPages() throws Exception {
        // AppHost answers the application's service bindings before HomeActivity is built; the
        // module-more test builds no HomeActivity and leaves this out.
        AppHost.serveBoundServices(RuntimeEnvironment.getApplication());
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView modules = activity.findViewById(R.id.recycler_list);
        // The wait needs only two modules; the next line then requires exactly three.
        runUntil(() -> modules.getAdapter().getItemCount() >= 2);
        // the first page: the auto banner, the recommend module and the "Fairy tales" module
        assertEquals(3, modules.getAdapter().getItemCount());

        // Several nav views hold a list with the id rv_recycler, so the lookup first goes through
        // the container that owns the tab row.
        RecyclerView tabs = activity.findViewById(R.id.view_top_second_nav).findViewById(R.id.rv_recycler);
        runUntil(() -> tabs.getAdapter().getItemCount() == 2);
        tabs.measure(0, 0);
        // Without this layout the list has no children, and getChildAt(0) would return null.
        tabs.layout(0, 0, 1000, 200);
        TextView firstTab = tabs.getChildAt(0).findViewById(R.id.tv_tab_name);
        assertEquals("Stories", firstTab.getText().toString());
        // a tab opens its page: "Stories" is the label category page of label type 1
        tabs.getChildAt(0).performClick();
        // Consumes the tab's intent, so the "Songs" click below is read on its own.
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelCategoryActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(1, tab.getIntExtra("labelTypeId", 0));
        // "Songs" opens the page of label type 2
        tabs.getChildAt(1).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("labelTypeId", 0));
        // the top row opens search and filter, the bottom row subjects and the special topic
        eachEntryOpens(activity, activity.findViewById(R.id.view_top_main_nav).findViewById(R.id.rv_recycler),
                SearchActivity.class, FilterActivity.class);
        eachEntryOpens(activity, activity.findViewById(R.id.view_bottom_second_nav).findViewById(R.id.rv_recycler),
                SubjectListActivity.class, SpecialTopicActivity.class);

        // each of the four recommended pictures opens its resource's detail page
        RecyclerView pictures = findModule(modules, HomeRecommendModuleChildView.class).findViewById(R.id.recommend_recycler);
        pictures.measure(0, 0);
        pictures.layout(0, 0, 3000, 400);
        assertEquals(4, pictures.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            pictures.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent picture = shadowOf(activity).getNextStartedActivity();
            assertEquals(ResourceDetailActivity.class.getName(), picture.getComponent().getClassName());
            // The pictures carry consecutive ids: i = 0 gives 101 and i = 3 gives 104.
            assertEquals(101L + i, picture.getLongExtra("id", 0));
        }

        // The first normal module layout in the tree is taken as the "Fairy tales" module;
        // assertNotNull makes a missing module fail here and not with a null dereference.
        HomeNormalModuleLayout fairyTales = findModule(modules, HomeNormalModuleLayout.class);
        assertNotNull(fairyTales);
        RecyclerView items = fairyTales.findViewById(R.id.module_recycler_list);
        items.measure(0, 0);
        items.layout(0, 0, 3000, 400);
        // position 0 is the module header, 1 the first resource ("The Lion and the Mouse", 101)
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101L, detail.getLongExtra("id", 0));
        // "more" of a label module opens the label's page
        fairyTales.findViewById(R.id.ll_module_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelActivity.class.getName(), more.getComponent().getClassName());
        // The label's value arrives as the string "1", not as a number.
        assertEquals("1", more.getStringExtra("publish_value"));
    }

    @Test
    public void moduleMoreListsAllResourcesOfTheModule() throws Exception {
        // Built directly, without JumpManager, with the module's publish value "12" and the title
        // the page must show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeModuleMoreActivity.class)
                .putExtra("publish_value", "12").putExtra("title", "Fairy tales");
        HomeModuleMoreActivity activity = Robolectric.buildActivity(HomeModuleMoreActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_list);
        // The wait only needs a non-empty list; the exact count of four is checked next.
        runUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Fairy tales", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theExitQuestionLeavesNoEmptyDialogWhenTheScreenTurns() throws Exception {
        AppHost.serveBoundServices(RuntimeEnvironment.getApplication());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Pressing back on the home page raises the exit question as a CustomDialogFragment.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling the main looper commits the fragment transaction, so the lookup by tag can find
        // the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.TAG));
        // recreate destroys the activity and builds it again. After idling, no fragment with the
        // dialog's tag may be left.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // the re-created dialog would have neither texts nor buttons that answer
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(CustomDialogFragment.TAG));
    }
}

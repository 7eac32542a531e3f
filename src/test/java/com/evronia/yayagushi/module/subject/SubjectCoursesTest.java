/*
 * Walks the subject and course pages of a simulated app from the jump by publish type down to a
 * course's resources, its presentation page and a level change. Robolectric does not launch the
 * activities the app starts, so each step takes the intent the previous activity started from its
 * shadow and builds the next activity from it by hand. Lists are filled by replies from the proxy
 * server, so the test waits on their adapters before counting, and lays each list out before
 * reaching rows by position. The level change returns through a result that the test itself hands
 * back to the course list.
 */
package com.evronia.yayagushi.module.subject;

import static host.AppHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.subject.ui.activity.CourseLevelListActivity;
import com.evronia.yayagushi.module.subject.ui.activity.CourseListActivity;
import com.evronia.yayagushi.module.subject.ui.activity.CoursePresentationActivity;
import com.evronia.yayagushi.module.subject.ui.activity.SubjectListActivity;
import com.evronia.yayagushi.pt.JumpManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ixrovik.dalsanex.netwrapper.NetWrapper;
import server.ApiServer;

/**
 * Subjects and courses (publish type 40): the subject list opens a subject's course list, whose
 * course tabs list their resources and the course's presentation; the level button picks another
 * level, whose courses then show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class SubjectCoursesTest {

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
     * Measures with UNSPECIFIED specs and lays out a 6000 by 700 box, wide enough for a horizontal
     * tab strip to place its children; it runs again on every call so rows added since the last
     * pass get views.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 6000, 700);
        return list;
    }

    /**
     * Returns the item view of a bound row; throws a NullPointerException if that position got no
     * view holder in the layout pass.
     */
    private static View row(RecyclerView list, int position) {
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts the found view to TextView, so the id must name a text view inside the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void subjectOpensItsCoursesWhoseTabsLevelsAndPresentationShow() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The page the jump starts is read from the home activity's shadow on the next line and
        // built there, since the jump itself only records the intent.
        JumpManager.jumpByType(home, 40, "", "");
        SubjectListActivity subjects = Robolectric.buildActivity(SubjectListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView subjectList = subjects.findViewById(R.id.rv_list);
        // The adapter exists from setup but stays empty until the server's subject list arrives.
        runUntil(() -> subjectList.getAdapter().getItemCount() > 0);
        assertEquals(2, subjectList.getAdapter().getItemCount());
        row(subjectList, 0).performClick();
        Intent open = shadowOf(subjects).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<CourseListActivity> controller = Robolectric.buildActivity(CourseListActivity.class, open).setup();
        CourseListActivity courses = controller.get();
        RecyclerView resources = courses.findViewById(R.id.rv_list);
        runUntil(() -> resources.getAdapter().getItemCount() > 0);
        assertEquals("English", text(courses.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Level 1", text(courses.getWindow().getDecorView(), R.id.tv_level));
        // "all" lists every course of the level
        assertEquals(3, resources.getAdapter().getItemCount());

        // the "Unit 1" tab: its presentation first, then its resources, which open their pages
        RecyclerView tabs = layout(courses.findViewById(R.id.indicator_recycler));
        // Child 0 of the strip comes before the first unit's tab.
        assertEquals("Unit 1", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // The unit's list also has 3 items, so the count alone cannot tell it from the list shown
        // before; a view type other than 0 in row 0 marks the presentation row the unit's list
        // starts with.
        runUntil(() -> resources.getAdapter().getItemCount() == 3 && resources.getAdapter().getItemViewType(0) != 0);
        assertEquals("Twinkle Song", text(row(resources, 1), R.id.tv_name));
        row(resources, 1).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // intent started by the presentation row.
        Intent detail = shadowOf(courses).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104L, detail.getLongExtra("id", 0));
        row(resources, 0).performClick();
        Intent presentation = shadowOf(courses).getNextStartedActivity();
        CoursePresentationActivity page = Robolectric.buildActivity(CoursePresentationActivity.class, presentation).setup().get();
        RecyclerView parts = page.findViewById(R.id.rv_detail_frg_recommend);
        // The adapter is only set once the presentation's data has arrived, so a null adapter
        // means still loading.
        runUntil(() -> parts.getAdapter() != null);
        assertEquals("Unit 1", text(page.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(2, parts.getAdapter().getItemCount());

        // the level button lists the subject's levels; picking "Level 2" shows its courses
        courses.findViewById(R.id.bg_level_btn).performClick();
        // Started for a result; the returned record carries the intent that receiveResult later
        // matches the reply to.
        Intent levels = shadowOf(courses).getNextStartedActivityForResult().intent;
        CourseLevelListActivity levelPage = Robolectric.buildActivity(CourseLevelListActivity.class, levels).setup().get();
        RecyclerView levelList = levelPage.findViewById(R.id.rv_list);
        runUntil(() -> levelList.getAdapter().getItemCount() > 0);
        assertEquals(2, levelList.getAdapter().getItemCount());
        row(levelList, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Hands the level page's result code and intent back to the course list as if the level
        // page had finished, which Robolectric does not do on its own.
        shadowOf(courses).receiveResult(levels, shadowOf(levelPage).getResultCode(), shadowOf(levelPage).getResultIntent());
        // Both conditions, since the level label can change before the resources for the new level
        // have reloaded.
        runUntil(() -> "Level 2".equals(text(courses.getWindow().getDecorView(), R.id.tv_level))
                && resources.getAdapter().getItemCount() == 2);
        assertEquals("Level 2", text(courses.getWindow().getDecorView(), R.id.tv_level));
        assertEquals("The Little Red Hen", text(row(resources, 1), R.id.tv_name));
    }
}

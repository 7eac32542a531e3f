/*
 * Wires a TabNavigation to a two-page ViewPager inside a real activity and checks both directions
 * of their link: setCurrItem and tab clicks move the pager, and moving the pager changes which tab
 * child is selected.
 */
package com.evronia.yayagushi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tabs and the pages follow each other: a tap on a tab shows its page, a page shown selects its
 * tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabNavigationTest {

    @Test
    public void tabsAndPagesFollowEachOther() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A minimal adapter: each page is a plain View added to the container and returned as its
        // own key, which isViewFromObject matches by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        TabNavigation tabs = new TabNavigation(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(tabs);
        root.addView(pager);
        // Both views sit in the activity's content, so they are attached to a window while the
        // test changes pages.
        activity.setContentView(root);

        tabs.setViewPager(pager);
        // The getChildAt checks below expect one child view per Tab, in list order.
        tabs.addTab(Arrays.asList(new TabNavigation.Tab("消费记录"), new TabNavigation.Tab("充值记录")));
        tabs.setCurrItem(1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());

        // Moving the pager directly must move the selection back to the first tab and clear it
        // from the second.
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());

        // A click on the second tab's view turns the pager to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}

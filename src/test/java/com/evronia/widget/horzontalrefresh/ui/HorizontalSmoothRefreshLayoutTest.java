/*
 * Builds an 800x400 layout with one plain child, a material header and footer, and a listener that
 * records each onRefreshBegin flag. It then drives the layout with synthetic horizontal drags. The
 * single test runs the pulls in order and checks the recorded flags after each one. A refresh is
 * finished with refreshComplete before load more is tried, and load more is switched on part way.
 */
package com.evronia.widget.horzontalrefresh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pulling the list past its start asks for a refresh, past its end for the next page (only with
 * load more on); a short pull asks for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HorizontalSmoothRefreshLayoutTest {
    /**
     * True for a refresh and false for load more, in the order the listener was called.
     */
    private final List<Boolean> calls = new ArrayList<>();

    private HorizontalSmoothRefreshLayout layout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalSmoothRefreshLayout layout = new HorizontalSmoothRefreshLayout(activity);
        layout.addView(new View(activity));
        layout.setHeaderView(new MaterialHeader<HorizontalSmoothRefreshLayout>(activity));
        layout.setFooterView(new MaterialFooter<HorizontalSmoothRefreshLayout>(activity));
        layout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                calls.add(isRefresh);
            }
        });
        // Measure and layout are run by hand so the child, header and footer have sizes before the
        // first drag.
        activity.setContentView(layout, new ViewGroup.LayoutParams(800, 400));
        layout.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 800, 400);
        return layout;
    }

    /**
     * Sends a down event, ten moves spaced evenly at 10 ms steps, then an up at 120 ms, all at y
     * 200, the middle of the 400-pixel height. For 100 to 700 the moves land at 160, 220 and so on
     * up to 700; for 100 to 130 each step is only 3 pixels.
     */
    private static void drag(HorizontalSmoothRefreshLayout layout, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0);
        layout.dispatchTouchEvent(down);
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void pullsPastTheEdgesAskForRefreshAndNextPage() {
        HorizontalSmoothRefreshLayout layout = layout();
        drag(layout, 100, 130);
        assertTrue("a short pull asks for nothing", calls.isEmpty());

        drag(layout, 100, 700);
        assertEquals(1, calls.size());
        drag(layout, 100, 700);
        assertEquals("no second refresh until the first completes", 1, calls.size());
        // Ends the running refresh so the layout accepts the next pull.
        layout.refreshComplete();

        drag(layout, 700, 100);
        assertEquals("load more is off by default", 1, calls.size());
        layout.setDisableLoadMore(false);
        drag(layout, 700, 100);
        assertEquals(2, calls.size());
        assertEquals(Boolean.TRUE, calls.get(0));
        assertEquals(Boolean.FALSE, calls.get(1));
    }
}

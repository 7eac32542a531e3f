/*
 * Runs RankPresenter against a fake screen and a fake model. The fake screen's list view sits
 * inside a FrameLayout; the fake model hands out a new ReplaySubject for each fetch, so the test
 * decides when each request fails or succeeds. At each stage the test looks up by id the state
 * views the presenter adds to the parent, and checks the list's own visibility. Asynchronous
 * results are awaited with waitFor, which polls a condition while running the main looper.
 */
package com.evronia.yayagushi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.rank.RankInfo;
import com.evronia.yayagushi.module.rank.mvp.contract.RankContract;
import com.evronia.yayagushi.module.rank.mvp.model.IRankDataModel;
import com.evronia.yayagushi.module.rank.mvp.presenter.RankPresenter;
import com.layzaudio.lib.arms.mvp.BaseViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A presenter covers the screen's list with the loading state while it asks, the error state with
 * its retry button when the request fails, and shows the list again when data comes.
 */
@RunWith(RobolectricTestRunner.class)
public class StateViewTest {

    /**
     * The list is added to parent so that the state views placed around it can be found in parent
     * by id.
     */
    private static class RankScreen implements RankContract.View {
        final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        final View list = new View(RuntimeEnvironment.getApplication());
        /**
         * Size of the last list given to showRankings; 0 until data arrives.
         */
        int shown;

        RankScreen() {
            parent.addView(list);
        }

        @Override
        public View getContainerView() {
            return list;
        }

        @Override
        public void showRankings(List<RankInfo.RankingsList> rankingsList) {
            shown = rankingsList.size();
        }
    }

    private static class Answers extends BaseViewModel implements IRankDataModel {
        final List<ReplaySubject<RankInfo>> asked = new ArrayList<>();

        @Override
        public Observable<RankInfo> fetchRank(int cacheFlags) {
            // A ReplaySubject replays what it has received to late subscribers, so whatever the
            // test emits reaches the presenter whenever it subscribed; each fetch is kept so the
            // test can answer it.
            ReplaySubject<RankInfo> answer = ReplaySubject.create();
            asked.add(answer);
            return answer;
        }
    }

    @Test
    public void loadingThenErrorWithRetryThenList() throws Exception {
        RankScreen screen = new RankScreen();
        Answers model = new Answers();
        RankPresenter presenter = new RankPresenter(model, screen);

        presenter.loadRank(0);
        assertNotNull(screen.parent.findViewById(R.id.loadingView));
        assertEquals(View.GONE, screen.list.getVisibility());

        model.asked.get(0).onError(new IOException("offline"));
        // The error state shows up asynchronously, so the test polls for it.
        waitFor(() -> screen.parent.findViewById(R.id.error_retry_tv) != null);
        View retry = screen.parent.findViewById(R.id.error_retry_tv);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Retry must issue a second fetch, recorded at asked index 1, and bring back the loading
        // view.
        retry.performClick();
        assertEquals(2, model.asked.size());
        assertNotNull(screen.parent.findViewById(R.id.loadingView));

        RankInfo info = new RankInfo();
        info.rankingsList = Collections.singletonList(new RankInfo.RankingsList());
        model.asked.get(1).onNext(info);
        waitFor(() -> screen.shown == 1);
        assertEquals(View.VISIBLE, screen.list.getVisibility());
        // Once data is shown, the error view is removed from the parent, not just hidden.
        assertNull(screen.parent.findViewById(R.id.error_retry_tv));
        presenter.onDestroy();
    }

    /**
     * Polls up to 100 times at 20 ms (about 2 s), running the main looper after each sleep so
     * posted UI work happens. On timeout it returns without error and the next assertion fails
     * instead.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

/*
 * Runs a LogoPresenter against a model whose fetchLogo returns a subject the test feeds by hand,
 * and a view that counts showNoData calls. An empty advert list must reach the view once; after
 * onDestroy a second one must not arrive, and the model's dispose must have run exactly once.
 */
package com.layzaudio.lib.arms.mvp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evronia.yayagushi.model.logo.LogoInfo;
import com.evronia.yayagushi.module.logo.mvp.contract.LogoContract;
import com.evronia.yayagushi.module.logo.mvp.model.ILogoDataModel;
import com.evronia.yayagushi.module.logo.mvp.presenter.LogoPresenter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A presenter hands its model's results to the view until it is destroyed, and none after.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    private static class CountingView implements LogoContract.View {
        int noData;

        @Override
        public void showAdverts(List<LogoInfo.AdvertInfo> advertinfos) {
        }

        @Override
        public void showNoData() {
            noData++;
        }
    }

    @Test
    public void resultsStopReachingTheViewAfterOnDestroy() throws Exception {
        // A ReplaySubject keeps what it is given, so values pushed into it still reach a
        // subscriber that the presenter attaches later.
        final ReplaySubject<LogoInfo> answers = ReplaySubject.create();
        ILogoDataModel model = new ILogoDataModelImpl(answers);
        CountingView view = new CountingView();
        LogoPresenter presenter = new LogoPresenter(model, view);

        presenter.loadLogo("1");
        // Waits up to about 2 s, in 20 ms steps, until the presenter's chain has subscribed, so
        // the first answer goes to a listener that exists.
        for (int i = 0; i < 100 && !answers.hasObservers(); i++) {
            Thread.sleep(20);
        }
        LogoInfo noAdverts = new LogoInfo();
        noAdverts.advertList = new ArrayList<>();
        answers.onNext(noAdverts);
        waitForMainThread(view, 1);
        assertEquals(1, view.noData);

        presenter.onDestroy();
        answers.onNext(noAdverts);
        // The sleep and the idle give a late delivery the time to arrive, so the unchanged count
        // shows it was dropped rather than still pending.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.noData);
        assertEquals(1, ((ILogoDataModelImpl) model).disposed);
    }

    /**
     * Polls in 20 ms steps, idling the main looper each time, until the view has seen the given
     * number of showNoData calls or 100 steps pass; it never fails by itself, the caller's
     * assertion does.
     */
    private static void waitForMainThread(CountingView view, int calls) throws InterruptedException {
        for (int i = 0; i < 100 && view.noData < calls; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts dispose calls so the test can see that onDestroy reaches the model.
     */
    private static class ILogoDataModelImpl extends BaseViewModel implements ILogoDataModel {
        private final Observable<LogoInfo> answers;
        int disposed;

        ILogoDataModelImpl(Observable<LogoInfo> answers) {
            this.answers = answers;
        }

        @Override
        public Observable<LogoInfo> fetchLogo(int cacheFlags, String advertType) {
            return answers;
        }

        @Override
        public void dispose() {
            disposed++;
        }
    }
}

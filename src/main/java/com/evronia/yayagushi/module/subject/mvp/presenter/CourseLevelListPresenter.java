/*
 * Fetches a subject's level list through the model and drives a state layer laid over the view's
 * error view. While the request subscribes, the loading state shows. On success the original
 * content comes back and the list goes to the view. On failure the content is hidden and an error
 * state appears whose tap repeats the request. The last subjectId and cacheFlags stay in fields so
 * that the retry can replay the same call.
 */
package com.evronia.yayagushi.module.subject.mvp.presenter;

import android.view.View;

import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.model.subject.CourseLevelData;
import com.evronia.yayagushi.module.subject.mvp.contract.CourseLevelListContract;
import com.evronia.yayagushi.module.subject.mvp.model.CourseLevelListModel;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;
import com.layzaudio.lib.arms.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the levels of a subject; loading and error (tap to retry) states cover the view's error
 * view.
 */
public class CourseLevelListPresenter extends BasePresenter<CourseLevelListModel, CourseLevelListContract.ICourseLevelListView> {
    /**
     * Built once in the constructor and wrapped around the view's error view, so every request
     * reuses the same states.
     */
    private final UiStateService stateService;
    /**
     * Arguments of the most recent requestLevelList call, read by the error view's retry; before
     * the first request both hold their default of 0.
     */
    private long subjectId;
    private int cacheFlags;

    public CourseLevelListPresenter(CourseLevelListModel model, CourseLevelListContract.ICourseLevelListView view) {
        super(model, view);
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replays the stored arguments, so a retry asks for the same subject with
                        // the same cache flags as the call that failed.
                        requestLevelList(subjectId, cacheFlags);
                    }
                }))
                .build();
        // The states only cover the view once it is wrapped, which needs the built service.
        stateService.wrap(view.getErrorView());
    }

    public void requestLevelList(long subjectId, int cacheFlags) {
        // Stored before subscribing, so a failure of this very request already has the right
        // values for its retry.
        this.subjectId = subjectId;
        this.cacheFlags = cacheFlags;
        // Subscription runs upward from the subscriber, so subscribeOn(mainThread) puts
        // doOnSubscribe on the main thread, where it may touch views, and subscribeOn(io) then
        // moves the request itself to the io scheduler.
        addDisposable(model.getLevelList(subjectId, cacheFlags)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        stateService.showState("loading");
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CourseLevelData>() {
                    @Override
                    public void onNext(CourseLevelData result) {
                        // Lifts the state layer first, so the list is shown on uncovered content.
                        stateService.showOriginal();
                        view.showLevelList(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Content is hidden before the error state goes up, so no stale list shows
                        // next to it.
                        view.hideContent();
                        stateService.showState("error");
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }
}

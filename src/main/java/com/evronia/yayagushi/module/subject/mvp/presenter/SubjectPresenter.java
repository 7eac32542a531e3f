/*
 * Fetches the subject list through the model and drives a state layer laid over the view's error
 * view. The layer has loading, error and empty states. While the request subscribes, loading
 * shows. On success the content is uncovered and the data goes to the view, and on failure the
 * error state's tap reloads with the last cacheFlags. The empty state is only shown when
 * showEmptyView is called. release frees the state layer before the base cleanup.
 */
package com.evronia.yayagushi.module.subject.mvp.presenter;

import android.view.View;

import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.subject.SubjectListData;
import com.evronia.yayagushi.module.subject.mvp.contract.SubjectContract;
import com.evronia.yayagushi.module.subject.mvp.model.SubjectModel;
import com.evronia.yayagushi.view.stateview.EmptyPicView;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;
import com.layzaudio.lib.arms.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the subjects for the subject list; loading, error (tap to retry) and empty states cover
 * the view's error view.
 */
public class SubjectPresenter extends BasePresenter<SubjectModel, SubjectContract.ISubjectView> {
    private final UiStateService stateService;
    /**
     * Cache flags of the last loadSubjects call, replayed by the error view's retry; 0 before any
     * load.
     */
    private int cacheFlags;

    public SubjectPresenter(SubjectModel model, SubjectContract.ISubjectView view) {
        super(model, view);
        // The same view is both what the states cover and the context for the empty state's
        // strings.
        View target = view.getErrorView();
        // The empty state shows an image with the two tip strings taken from the wrapped view's
        // context.
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reloads with the cache flags of the load that failed.
                        loadSubjects(cacheFlags);
                    }
                }))
                .addState("empty", new EmptyPicView(R.drawable.img_no_collection,
                        target.getContext().getString(R.string.tip_cannot_find_content),
                        target.getContext().getString(R.string.tip_try_see_other), null))
                .build();
        // Wrapping must follow build; until then no state can be shown.
        stateService.wrap(target);
    }

    public void loadSubjects(int cacheFlags) {
        // Kept before subscribing, so a failure of this load retries with the same flags.
        this.cacheFlags = cacheFlags;
        // doOnSubscribe sits between the two subscribeOn calls, so the loading state is shown on
        // the main thread while the request itself runs on the io scheduler.
        addDisposable(model.getSubjectList(cacheFlags)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        stateService.showState("loading");
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SubjectListData>() {
                    @Override
                    public void onNext(SubjectListData subjectListData) {
                        // Lifts the state layer before the data goes to the view, so the list
                        // appears uncovered.
                        stateService.showOriginal();
                        view.onSubjectsLoaded(subjectListData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The content is not hidden here; the error state alone covers the wrapped
                        // view.
                        stateService.showState("error");
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Nothing in loadSubjects switches to this state, so whoever judges the loaded data empty must
     * call it.
     */
    public void showEmptyView() {
        stateService.showState("empty");
    }

    /**
     * The state layer is released before the base presenter's onDestroy runs.
     */
    public void release() {
        stateService.release();
        onDestroy();
    }
}

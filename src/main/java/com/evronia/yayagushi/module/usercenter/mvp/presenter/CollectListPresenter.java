/*
 * Loads collection pages from the model on an io thread and delivers them on the main thread,
 * switching a state wrapper around the view's refresh layout between loading, empty and the
 * original content. The wrapper is built once in the constructor and shared by loading and
 * deleting. referId is written by every page received and read only by the next loadMode 2
 * request. Subscriptions go through addDisposable, and release must be the last call, since it
 * runs the base teardown and then frees the wrapper.
 */
package com.evronia.yayagushi.module.usercenter.mvp.presenter;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.usercenter.CollectSet;
import com.evronia.yayagushi.module.usercenter.mvp.contract.CollectListContract;
import com.evronia.yayagushi.module.usercenter.mvp.model.CollectDataModel;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.view.stateview.EmptyTextView;
import com.evronia.yayagushi.view.stateview.LoadingView;
import com.layzaudio.lib.arms.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages the collections (loadMode 2 continues from the last page's referId) and removes one of
 * them, telling the view the status and the row it was at.
 */
public class CollectListPresenter extends BasePresenter<CollectDataModel, CollectListContract.View> {

    /**
     * Wraps the refresh layout; the keys passed to showState must match the "loading" and "empty"
     * states registered in the constructor.
     */
    private final UiStateService stateService;
    /**
     * Paging cursor: empty until the first page arrives, then the referId of the latest page,
     * whichever loadMode asked for it.
     */
    private String referId = "";

    public CollectListPresenter(CollectDataModel model, CollectListContract.View view) {
        super(model, view);
        android.view.View content = view.getRefreshLayout();
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("empty", new EmptyTextView(content.getContext().getString(R.string.usercenter_no_collect),
                        content.getContext().getResources().getColor(R.color.color_ffffff)))
                .build();
        stateService.wrap(content);
    }

    public UiStateService getStateService() {
        return stateService;
    }

    /**
     * Only loadMode 0 covers the list with the loading state; every mode except 2 starts from an
     * empty referId, and the page size is always 20.
     */
    public void loadRecords(int cacheFlags, final int loadMode) {
        if (loadMode == 0) {
            stateService.showState("loading");
        }
        addDisposable(model.getCollectSet(cacheFlags, loadMode == 2 ? referId : "", 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CollectSet>() {
                    @Override
                    public void onNext(CollectSet set) {
                        stateService.showOriginal();
                        referId = set.referId;
                        // An empty first load or reload shows the empty state, yet the view still
                        // gets the set; an empty next page leaves the rows already shown.
                        if (CollectionsUtil.isEmpty(set.collectionList) && loadMode != 2) {
                            stateService.showState("empty");
                        }
                        view.showCollectSet(set, loadMode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure hides any loading state; for modes 0 and 1 the empty state
                        // takes its place, while a failed next page changes nothing visible.
                        stateService.showOriginal();
                        if (loadMode != 2) {
                            stateService.showState("empty");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Reports 0 for success, with the entity id and dataIndex passed back unchanged so the view
     * can tell which row the result is for.
     */
    public void deleteRecord(final long entityId, int entityType, final int dataIndex) {
        addDisposable(model.removeCollect(entityType, entityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onNext(DataResult result) {
                        view.onRemoveCollectResult(0, entityId, dataIndex);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Status 0 is reserved for success: an RxThrowableException with status 0,
                        // or any other exception, reaches the view as -1, while status 5 stays 5.
                        int status = e instanceof RxThrowableException ? ((RxThrowableException) e).getStatus() : -1;
                        view.onRemoveCollectResult(status == 0 ? -1 : status, entityId, dataIndex);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    public void release() {
        onDestroy();
        stateService.release();
    }
}

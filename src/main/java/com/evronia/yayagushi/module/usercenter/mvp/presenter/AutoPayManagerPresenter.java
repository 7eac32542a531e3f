/*
 * Loads the user's automatic renewals into the view and cancels one on request. A state layer
 * wraps the view's RecyclerView with a loading state and an error state. The error state's tap
 * calls loadSubscribeList again. cancelAutoPay does not touch the state layer and reports its
 * outcome only through the view's success and failure callbacks. onDestroy runs the base cleanup
 * and then releases the state layer.
 */
package com.evronia.yayagushi.module.usercenter.mvp.presenter;

import android.view.View;

import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.vip.SubscribeInfo;
import com.evronia.yayagushi.module.usercenter.mvp.contract.AutoPayManagerContract;
import com.evronia.yayagushi.module.usercenter.mvp.model.AutoPayManagerModel;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;
import com.layzaudio.lib.arms.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the automatic renewal list and the cancelling of one renewal.
 */
public class AutoPayManagerPresenter extends BasePresenter<AutoPayManagerModel, AutoPayManagerContract.View> {
    /**
     * Built in the constructor and released in onDestroy.
     */
    private UiStateService stateService;

    public AutoPayManagerPresenter(AutoPayManagerModel model, AutoPayManagerContract.View view) {
        super(model, view);
        // Unlike the subject presenters, this one has no empty state; an empty list is left for
        // the view to show.
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry takes no arguments, so it repeats the same request.
                        loadSubscribeList();
                    }
                }))
                .build();
        // The states cover the RecyclerView itself.
        stateService.wrap(view.getRecyclerView());
    }

    public void loadSubscribeList() {
        // Shown synchronously on the calling thread, before the request subscribes.
        stateService.showState("loading");
        addDisposable(model.getSubscribeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SubscribeInfo>() {
                    @Override
                    public void onNext(SubscribeInfo subscribeInfo) {
                        stateService.showOriginal();
                        // A null info lifts the state layer but leaves the view's list as it was.
                        if (subscribeInfo != null) {
                            view.showSubscribeItems(subscribeInfo.subscribeList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load covers the list with the error state, whose tap reloads.
                        stateService.showState("error");
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * A refused cancel leaves the renewal running: the view hears it as onUnsubscribeFailed.
     */
    public void cancelAutoPay(long subscribeId) {
        // The list is not reloaded here; what follows a cancel is up to the view's callbacks.
        addDisposable(model.unsubscribeMember(subscribeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResult>() {
                    @Override
                    public void accept(DataResult result) {
                        // Any emitted result counts as success; its contents are not examined.
                        view.onUnsubscribeSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors go to the view's failure callback instead of the state layer.
                        view.onUnsubscribeFailed();
                    }
                }));
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs before the state layer is released.
        super.onDestroy();
        stateService.release();
    }
}

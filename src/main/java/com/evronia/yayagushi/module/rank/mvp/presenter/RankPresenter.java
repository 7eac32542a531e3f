/*
 * Loads the top-level ranking list and drives a state overlay around the view. While the request
 * is subscribed the loading state shows; on success with entries the original content returns and
 * showRankings gets the list. A null result or an empty list shows the empty state, and a failure
 * shows the error state; both of these offer a click that reloads. The fetch runs on the io
 * scheduler, results arrive on the main thread, and the subscription is registered with the base
 * presenter.
 */
package com.evronia.yayagushi.module.rank.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.rank.RankInfo;
import com.evronia.yayagushi.module.rank.mvp.contract.RankContract;
import com.evronia.yayagushi.module.rank.mvp.model.IRankDataModel;
import com.evronia.yayagushi.view.stateview.EmptyPicView;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RankPresenter extends BasePresenter<IRankDataModel, RankContract.View> {

    /**
     * Built in the constructor from the view's state view and released in onDestroy.
     */
    private UiStateService stateService;

    public RankPresenter(IRankDataModel iModel, RankContract.View iView) {
        super(iModel, iView);
        initStateService(iView.getStateView());
    }

    /**
     * The state names registered here must match the strings loadRank passes to showState:
     * loading, empty and error.
     */
    private void initStateService(View view) {
        // The empty and error retries both call loadRank(0), whatever cacheFlags the first
        // request used.
        this.stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("empty", new EmptyPicView(
                        view.getContext().getResources().getString(R.string.tip_cannot_find_content),
                        view.getContext().getResources().getString(R.string.tip_try_see_other),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadRank(0);
                            }
                        }))
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadRank(0);
                    }
                }))
                .build();
        stateService.wrap(view);
    }

    /**
     * Each call starts a new request and shows the loading state again, including the retries from
     * the empty and error views.
     */
    public void loadRank(int cacheFlags) {
        final Disposable subscribe = mModel.fetchRank(cacheFlags)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        stateService.showState("loading");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<RankInfo>() {
                    @Override
                    public void onNext(RankInfo rankInfo) {
                        onInfoReceived(rankInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onDataError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void onInfoReceived(RankInfo rankInfo) {
                        // Loading is cleared first, so the empty state below replaces it rather
                        // than stacking on top of it.
                        stateService.showOriginal();
                        if (rankInfo != null) {
                            List<RankInfo.RankingsList> rankings = rankInfo.rankingsList;
                            // Only a non-empty list reaches the view; otherwise the empty state
                            // with its retry is shown.
                            if (!CollectionsUtil.isEmpty(rankings)) {
                                mView.showRankings(rankings);
                            } else {
                                stateService.showState("empty");
                            }
                        } else {
                            stateService.showState("empty");
                        }
                    }

                    private void onDataError(Throwable e) {
                        // Loading is cleared before the error view appears, and its click reloads
                        // with cacheFlags 0.
                        stateService.showOriginal();
                        stateService.showState("error");
                    }
                });

        // Registered with the base presenter so the request belongs to the presenter's
        // disposables.
        addDisposable(subscribe);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The state wrapper is released after the base teardown.
        if (stateService != null) {
            stateService.release();
        }
    }
}

/*
 * Loads up to three ranking details around one centre position and hands them to the view as a
 * single list of modules. loadModules fetches each slot whose id is not -100000 (50 items, empty
 * refer id), then buildModuleListTriple zips the streams it got so the view receives one list,
 * each entry tagged position - 1, position or position + 1 by slot. The state service made in the
 * constructor covers the view with a loading overlay during the first load and is released in
 * onDestroy. When a side ranking fails with a RankRxThrowableException, loadModules runs again
 * without that id; a failure of the centre ranking only shows its message.
 */
package com.evronia.yayagushi.module.rank.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.rank.RankDetailInfo;
import com.evronia.yayagushi.model.rank.RankModuleInfo;
import com.evronia.yayagushi.module.rank.mvp.contract.RankDetailContract;
import com.evronia.yayagushi.module.rank.mvp.model.IRankDetailDataModel;
import com.evronia.yayagushi.server.error.RankRxThrowableException;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.view.stateview.LoadingView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

public class RankDetailPresenter extends BasePresenter<IRankDetailDataModel, RankDetailContract.View> {

    /**
     * Wraps the view from getStateView; loadModules callbacks switch it between the loading
     * overlay and the original content.
     */
    private UiStateService stateService;

    public RankDetailPresenter(IRankDetailDataModel iModel, RankDetailContract.View iView) {
        super(iModel, iView);
        // Called in the constructor so the state service exists before any loadModules call
        // reaches doOnSubscribe.
        initStateService(iView.getStateView());
    }

    /**
     * Turns each emitted detail into a new one-element list tagged with index, for the case where
     * only one slot was requested.
     */
    private Observable<List<RankModuleInfo>> buildModuleList(Observable<RankDetailInfo> rankingList, final int index) {
        return rankingList.map(new Function<RankDetailInfo, List<RankModuleInfo>>() {
            @Override
            public List<RankModuleInfo> apply(RankDetailInfo rankDetailInfo) throws Exception {
                List<RankModuleInfo> moduleList = new ArrayList<>();
                moduleList.add(new RankModuleInfo(index, rankDetailInfo));
                return moduleList;
            }
        });
    }

    /**
     * Zip pairs the sources' emissions in order, so a list appears only after both have emitted,
     * and an error from either ends it; the first detail is tagged index and the second index + 1.
     */
    private Observable<List<RankModuleInfo>> buildModuleListPair(Observable<RankDetailInfo> rankingList1, Observable<RankDetailInfo> rankingList2, final int index) {
        return Observable.zip(rankingList1, rankingList2, new BiFunction<RankDetailInfo, RankDetailInfo, List<RankModuleInfo>>() {
            @Override
            public List<RankModuleInfo> apply(RankDetailInfo rankDetailInfo, RankDetailInfo rankDetailInfo2) throws Exception {
                List<RankModuleInfo> moduleList = new ArrayList<>();
                moduleList.add(new RankModuleInfo(index, rankDetailInfo));
                moduleList.add(new RankModuleInfo(index + 1, rankDetailInfo2));
                return moduleList;
            }
        });
    }

    /**
     * Index is the centre position: list 1 always maps to index - 1, list 2 to index and list 3 to
     * index + 1, whichever lists are present. For example, index 5 with only lists 2 and 3 yields
     * entries at 5 and 6, and with only list 3 a single entry at 6. Returns null when all three
     * lists are null.
     */
    private Observable<List<RankModuleInfo>> buildModuleListTriple(
            Observable<RankDetailInfo> rankingList1,
            Observable<RankDetailInfo> rankingList2,
            Observable<RankDetailInfo> rankingList3,
            final int index) {

        if (rankingList1 != null && rankingList2 != null && rankingList3 != null) {
            // The pair is built with index - 1 so it tags index - 1 and index; the third detail is
            // then appended to that same list as index + 1, so index 5 gives 4, 5, 6.
            return Observable.zip(buildModuleListPair(rankingList1, rankingList2, index - 1), rankingList3, new BiFunction<List<RankModuleInfo>, RankDetailInfo, List<RankModuleInfo>>() {
                @Override
                public List<RankModuleInfo> apply(List<RankModuleInfo> rankModuleInfos, RankDetailInfo rankDetailInfo) throws Exception {
                    rankModuleInfos.add(new RankModuleInfo(index + 1, rankDetailInfo));
                    return rankModuleInfos;
                }
            });
        } else if (rankingList1 != null && rankingList2 != null) {
            // Passing index - 1 makes the pair tag list 1 as index - 1 and list 2 as index.
            return buildModuleListPair(rankingList1, rankingList2, index - 1);
        } else if (rankingList1 != null && rankingList3 != null) {
            // 第一个和第三个榜单不相邻，位置分别为 index - 1 和 index + 1
            return Observable.zip(rankingList1, rankingList3, new BiFunction<RankDetailInfo, RankDetailInfo, List<RankModuleInfo>>() {
                @Override
                public List<RankModuleInfo> apply(RankDetailInfo rankDetailInfo, RankDetailInfo rankDetailInfo3) throws Exception {
                    List<RankModuleInfo> moduleList = new ArrayList<>();
                    moduleList.add(new RankModuleInfo(index - 1, rankDetailInfo));
                    moduleList.add(new RankModuleInfo(index + 1, rankDetailInfo3));
                    return moduleList;
                }
            });
        } else if (rankingList2 != null && rankingList3 != null) {
            // Without list 1 the pair starts at index, so list 2 is tagged index and list 3 index
            // + 1.
            return buildModuleListPair(rankingList2, rankingList3, index);
        } else if (rankingList2 != null) {
            // Single lists keep their own slot: list 2 alone at index, list 3 at index + 1, list 1
            // at index - 1.
            return buildModuleList(rankingList2, index);
        } else if (rankingList3 != null) {
            return buildModuleList(rankingList3, index + 1);
        } else if (rankingList1 != null) {
            return buildModuleList(rankingList1, index - 1);
        } else {
            // Reached only when all three ids were -100000; loadModules then subscribes to nothing
            // and the view is left unchanged.
            return null;
        }
    }

    /**
     * Only a loading state is registered, so every result or failure simply returns the view to
     * its original content.
     */
    private void initStateService(View view) {
        this.stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .build();
        stateService.wrap(view);
    }

    /**
     * @param loadType 为 0 时显示加载状态
     */
    public void loadModules(final int cacheFlags, final int loadType, final int position, final long id1, final long id2, final long id3) {
        // An id of -100000 marks an empty slot: its observable stays null and
        // buildModuleListTriple leaves it out.
        Observable<RankDetailInfo> rankingList1 = null;
        if (id1 != -100000) {
            rankingList1 = mModel.fetchRankDetail(cacheFlags, id1, "", 50);
        }

        Observable<RankDetailInfo> rankingList2 = null;
        if (id2 != -100000) {
            rankingList2 = mModel.fetchRankDetail(cacheFlags, id2, "", 50);
        }

        Observable<RankDetailInfo> rankingList3 = null;
        if (id3 != -100000) {
            rankingList3 = mModel.fetchRankDetail(cacheFlags, id3, "", 50);
        }

        // Position is the centre index that the slot tags are computed from, and it is passed back
        // to the view unchanged.
        Observable<List<RankModuleInfo>> rxModuleList = buildModuleListTriple(rankingList1, rankingList2, rankingList3, position);

        if (rxModuleList != null) {
            // Callbacks are observed on the Android main thread, since they update the state
            // service and the view.
            final Disposable subscribe = rxModuleList.observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // Retries pass a non-zero loadType, which keeps the current content
                            // visible instead of the loading view.
                            if (loadType == 0) {
                                stateService.showState("loading");
                            }
                        }
                    })
                    .subscribeWith(new DisposableObserver<List<RankModuleInfo>>() {

                        @Override
                        public void onNext(List<RankModuleInfo> rankModuleInfos) {
                            onListReceived(rankModuleInfos);
                        }

                        @Override
                        public void onError(Throwable e) {
                            onDataError(e);
                        }

                        @Override
                        public void onComplete() {

                        }

                        private void onListReceived(List<RankModuleInfo> rankModuleInfos) {
                            // The loading overlay is cleared before the modules are shown, so the
                            // content is visible when showModules runs.
                            stateService.showOriginal();
                            mView.showModules(rankModuleInfos, position);
                        }

                        private void onDataError(Throwable e) {
                            // The overlay is cleared first on any error, so the view never stays
                            // stuck on loading.
                            stateService.showOriginal();
                            // The network toast depends only on connectivity and is shown whatever
                            // the type of the error.
                            if (!NetUtil.isConnected(MainApplication.getContext())) {
                                ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.tips_net_error));
                            }
                            if (e instanceof RankRxThrowableException) {
                                RankRxThrowableException rankException = (RankRxThrowableException) e;
                                // A failed centre ranking is not retried; only the server message
                                // from the exception is shown.
                                if (id2 == rankException.getRankId()) {
                                    ToastUtil.showText(rankException.getMsg());
                                } else {
                                    // 出错的相邻榜单去掉后重新加载
                                    if (id1 == rankException.getRankId()) {
                                        // loadType 2 keeps the loading view hidden, and the
                                        // failed id becomes -100000 so it is not requested again.
                                        loadModules(cacheFlags, 2, position, -100000, id2, id3);
                                    } else if (id3 == rankException.getRankId()) {
                                        // Each retry drops one failed side ranking. With ids 7, 8
                                        // and 9, if 7 fails the call becomes (-100000, 8, 9), so
                                        // buildModuleListTriple pairs list 2 and list 3 at
                                        // position and position + 1. If 9 then fails as well, the
                                        // next retry keeps only 8.
                                        loadModules(cacheFlags, 2, position, id1, id2, -100000);
                                    }
                                }
                            }
                        }
                    });
            // Registered with the base presenter; each retry through loadModules adds its own
            // subscription the same way.
            addDisposable(subscribe);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after the base teardown so that the state wrapper is let go when the presenter
        // ends.
        if (stateService != null) {
            stateService.release();
        }
    }
}

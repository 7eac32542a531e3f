/*
 * Loads one resource's detail, related interaction file, VIP suits and first recommendation, and
 * passes each result to the view. The constructor needs the view's state root view: it wraps it in
 * a UiStateService with loading, offline and error states, which loadResourceDetail switches
 * between. Every request is subscribed on the io scheduler, observed on the main thread, and
 * registered with addDisposable so the base presenter owns its lifetime. onDestroy releases the
 * state service after the base cleanup.
 */
package com.evronia.yayagushi.module.detail.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.resource.InteractionFile;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.resource.ResourceItem;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;
import com.evronia.yayagushi.module.detail.mvp.contract.ResourceDetailContract;
import com.evronia.yayagushi.module.detail.mvp.model.IDetailDataModel;
import com.evronia.yayagushi.module.usercenter.mvp.model.UserVipModel;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;
import com.evronia.yayagushi.view.stateview.OfflineView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ResourceDetailPresenter extends BasePresenter<IDetailDataModel, ResourceDetailContract.View> {

    /**
     * Built once in the constructor. It holds the three string-keyed states that
     * loadResourceDetail and the error-view click use.
     */
    private UiStateService stateService;

    /**
     * Fixed for the presenter's life. It is used for the detail request, the recommendation
     * request and the listen-record deletion.
     */
    private long resourceId;

    /**
     * Builds the state service during construction, so a view whose getStateRootView returns null
     * makes the constructor throw and no presenter exists.
     */
    public ResourceDetailPresenter(IDetailDataModel model,
                                   ResourceDetailContract.View view,
                                   long resourceId) {
        super(model, view);
        this.resourceId = resourceId;
        initStateService(view.getStateRootView());
    }

    private void initStateService(View rootView) {
        if (rootView == null) {
            throw new IllegalArgumentException("rootView 不能为空");
        }

        // The keys "loading", "offline" and "error" must match the strings later passed to
        // showState; a mismatched key would not pick up these views.
        stateService = new UiStateService.Builder().addState("loading", new LoadingView())
                .addState("offline", new OfflineView())
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 出错后点击重新加载
                        loadResourceDetail(273);
                    }
                }))
                .build();
        stateService.wrap(rootView);
    }

    /**
     * A cacheModel of 0 reloads without the loading overlay. Any other cacheModel covers the content with the
     * loading state until the request ends.
     */
    public void loadResourceDetail(final int cacheModel) {
        // Taken before the request starts and handed to the view with the result, so the view
        // receives the request's start time.
        final long startTime = System.currentTimeMillis();
        if (cacheModel != 0) {
            stateService.showState("loading");
        }
        addDisposable(
                model.getResourceDetail(cacheModel, resourceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<ResourceDetailSet>() {
                            @Override
                            public void onError(Throwable e) {
                                // Runs for every failure, before the state is chosen, so the view
                                // is told about a retry whether the outcome is offline or error.
                                view.onRetry();
                                if (e instanceof RxThrowableException) {
                                    RxThrowableException exception = (RxThrowableException) e;
                                    // Only statuses 11001 and 11002 lead to the offline state and
                                    // the local record cleanup. Any other status, and any
                                    // exception that isn't an RxThrowableException, shows the
                                    // error state, whose click calls loadResourceDetail again.
                                    switch (exception.getStatus()) {
                                        case 11001:
                                        case 11002: {
                                            stateService.showState("offline");
                                            //移除听书历史记录
                                            Observable.create(new ObservableOnSubscribe<Void>() {
                                                @Override
                                                public void subscribe(ObservableEmitter<Void> e) throws Exception {
                                                    // Runs on an io thread so the database delete stays
                                                    // off the main thread. The resource id is turned
                                                    // into a string key for the helper.
                                                    ListenRecordDatabaseHelper.deleteListenRecord(String.valueOf(resourceId));
                                                }
                                            }).subscribeOn(Schedulers.io()).subscribe();
                                        }
                                        break;
                                        default: {
                                            stateService.showState("error");
                                        }
                                        break;
                                    }
                                } else {
                                    stateService.showState("error");
                                }
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onNext(ResourceDetailSet resourceDetailSet) {
                                // Success only forwards the data. The state service is not
                                // switched here.
                                view.showResourceDetail(startTime, resourceDetailSet);
                            }
                        })
        );
    }

    /**
     * Unlike the other loads, this is a Single, so its Disposable arrives in onSubscribe and is
     * registered there. A failure is ignored, and the view gets no call.
     */
    public void loadInteractionFile(long interactionId) {
        model.getInteractionFile(interactionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<DataResult<InteractionFile>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(DataResult<InteractionFile> result) {
                        view.showInteractionFile(result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs first, and then the wrapped state views are released. The null
        // check covers a service that was never built.
        super.onDestroy();
        if (stateService != null) {
            stateService.release();
        }
    }

    /**
     * A fresh UserVipModel is created on each call. The view is called only when the info is
     * non-null and its suitList is non-empty, so an empty or missing list, or an error, leaves the
     * view untouched.
     */
    public void loadVipSuits() {
        addDisposable(
                new UserVipModel().getVipSuitsInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<VipSuitsInfo>() {
                            @Override
                            public void onNext(VipSuitsInfo vipSuitsInfo) {
                                if (vipSuitsInfo != null && !CollectionsUtil.isEmpty(vipSuitsInfo.suitList)) {
                                    view.showVipSuits(vipSuitsInfo.suitList);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * Only the first recommended item is used. Every outcome ends in exactly one view call:
     * showResourceItem for a non-null first item, and onLoadFinished for an empty list, a null
     * first item or an error.
     */
    public void loadResourceItem() {
        addDisposable(
                ServerFactory.getResourceServer().getRecommendListByListen(resourceId, 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<List<ResourceItem>>() {
                            @Override
                            public void onNext(List<ResourceItem> list) {
                                if (!CollectionsUtil.isEmpty(list)) {
                                    ResourceItem item = list.get(0);
                                    if (item != null) view.showResourceItem(item);
                                    else view.onLoadFinished();
                                } else {
                                    view.onLoadFinished();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.onLoadFinished();
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }
}

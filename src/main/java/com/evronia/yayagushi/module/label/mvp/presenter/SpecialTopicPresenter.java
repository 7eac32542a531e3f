/*
 * Loads a special topic page by page through the model on the io scheduler and hands each page to
 * the view on the main thread. loadTopic stores the topic id for the retry listeners. For paging
 * it sends lastReferId, which handleResult advances to the referId of the last resource of each
 * non-empty page. A UiStateService built in the constructor wraps the content view with loading,
 * empty, offline and error states, and the observer switches between them.
 */
package com.evronia.yayagushi.module.label.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.label.SpecialTopicInfo;
import com.evronia.yayagushi.module.label.mvp.contract.SpecialTopicContract;
import com.evronia.yayagushi.module.label.mvp.model.ISpecialTopicDataModel;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.view.stateview.EmptyView;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;
import com.evronia.yayagushi.view.stateview.OfflineView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Loads a special topic page by page. loadType 0 is a first load with loading and state views, and 2
 * fetches the next page using lastReferId.
 */
public class SpecialTopicPresenter extends BasePresenter<ISpecialTopicDataModel, SpecialTopicContract.View> {
    private UiStateService uiStateService;
    private String topicId;
    /**
     * Paging cursor, set only from a non-empty page and never reset. A new first load keeps the
     * old value until its own response arrives.
     */
    private String lastReferId;

    /**
     * view.getContentView() must be ready at construction, because the state views wrap it here.
     */
    public SpecialTopicPresenter(ISpecialTopicDataModel model, SpecialTopicContract.View view) {
        super(model, view);

        initStateService(view.getContentView());
    }

    private void initStateService(View contentView) {
        uiStateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("empty", new EmptyView(
                        contentView.getContext().getString(R.string.tip_cannot_find_content),
                        contentView.getContext().getString(R.string.tip_try_see_other),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry always starts over with loadType 0 and a page size of 20.
                                loadTopic(0, topicId, 20);
                            }
                        }))
                .addState("offline", new OfflineView())
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadTopic(0, topicId, 20);
                    }
                }))
                .build();
        uiStateService.wrap(contentView);
    }

    /**
     * Each call adds a new subscription to the base presenter; no earlier request is disposed
     * here.
     */
    public void loadTopic(final int loadType, String topicId, final int pageSize) {
        this.topicId = topicId;
        // The cursor is sent only for loadType 2. Other loads send an empty string instead.
        addDisposable(model.loadSpecialTopic(16, topicId, loadType == 2 ? lastReferId : "", pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on the thread that called loadTopic, since subscribeOn signals
                        // onSubscribe before switching to io.
                        if (loadType == 0) {
                            uiStateService.showState("loading");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SpecialTopicInfo>() {

                    private void handleResult(SpecialTopicInfo result){
                        uiStateService.showOriginal();
                        // A null result shows the empty view. A non-empty page updates lastReferId
                        // before the view receives it.
                        if (result == null) {
                            uiStateService.showState("empty");
                        } else {
                            List<SpecialTopicInfo.SpecialTopicResource> resourceList = result.topicResourceList;
                            if (!CollectionsUtil.isEmpty(resourceList)) {
                                lastReferId = resourceList.get(resourceList.size() - 1 ).referId;
                                view.showSpecialTopic(result, loadType);
                            } else {
                                // An empty first load or refresh shows the empty view and still
                                // passes the result to the view. An empty next page only shows a
                                // toast and leaves the cursor unchanged.
                                if (loadType != 2) {
                                    uiStateService.showState("empty");
                                    view.showSpecialTopic(result, loadType);
                                } else {
                                    ToastUtil.showText("到底啦");
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(SpecialTopicInfo result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        uiStateService.showOriginal();
                        // Only a first load that fails with RxThrowableException changes the state
                        // view: status 18001 selects the offline view, and any other status
                        // selects the error view. Other exception types leave the original content
                        // shown.
                        if (loadType == 0
                                && e instanceof RxThrowableException) {

                            if (((RxThrowableException) e).getStatus() == 18001) {
                                uiStateService.showState("offline");
                            } else {
                                uiStateService.showState("error");
                            }
                        }
                        // The network toast is checked for every load type, including first loads
                        // that already show a state view.
                        if (!NetUtil.isNetworkAvailable(MainApplication.getContext())) {
                            ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.tips_net_error));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // do nothing
                    }
                })

        );
    }

    @Override
    public void onDestroy() {
        // Releases the state views built in the constructor.
        super.onDestroy();
        if (uiStateService != null) {
            uiStateService.release();
        }
    }
}

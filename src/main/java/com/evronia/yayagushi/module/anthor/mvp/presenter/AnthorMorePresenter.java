/*
 * Fetches pages of anchors for a search keyword on the io scheduler and hands each non-empty page
 * to the view on the main thread. The referId cursor is reset for load modes 0 and 1 and advanced
 * only by a response that has announcers, so loadMode 2 continues from the last page that
 * succeeded. A UiStateService wraps the view's state view, showing loading on first loads and an
 * error overlay whose retry reuses the stored keyword. Subscriptions go through addDisposable, and
 * onDestroy releases the state service.
 */
package com.evronia.yayagushi.module.anthor.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.module.anthor.mvp.contract.AnthorMoreContract;
import com.evronia.yayagushi.module.anthor.mvp.model.IAnchorMoreDataModel;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages through the anchors found for one keyword using the referId cursor returned by the previous
 * response.
 */
public class AnthorMorePresenter extends BasePresenter<IAnchorMoreDataModel, AnthorMoreContract.View> {
    /**
     * There are loading and error overlays only, with no empty state, so an empty first result is
     * shown as an error.
     */
    private UiStateService stateService;
    /**
     * Holds the last keyword passed to loadAnchorMore, which the error retry reads.
     */
    private String keyword;
    /**
     * The cursor sent with each request starts as null and is set to empty only by load modes 0
     * and 1, so loadMode 2 expects an earlier load to have run.
     */
    private String referId;

    public AnthorMorePresenter(IAnchorMoreDataModel model, AnthorMoreContract.View view) {
        super(model, view);
        setupStateService(view.getStateView());
    }

    private void setupStateService(final View target) {
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry repeats the last keyword as a fresh first load with cacheFlags 256
                        // and 20 items, whatever the failed call used.
                        loadAnchorMore(256, 0, keyword, 20);
                    }
                })).build();
        stateService.wrap(target);
    }

    /**
     * loadMode 0 is a first load with the loading state, 1 reloads from the start without it, and
     * 2 fetches the next page with the stored referId.
     */
    public void loadAnchorMore(final int cacheFlags, final int loadMode, String keyword, int size) {
        // 重新加载时从头开始分页
        if (loadMode == 1 || loadMode == 0) {
            referId = "";
        }
        // The keyword is stored even if the request fails, so retry repeats it.
        this.keyword = keyword;
        addDisposable(model.getAnchorInfo(cacheFlags, keyword, size, referId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Only a first load covers the screen with the loading state.
                        if (loadMode == 0) {
                            stateService.showState("loading");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AnchorInfo>() {
                    @Override
                    public void onNext(AnchorInfo anchorInfo) {
                        stateService.showOriginal();
                        if (anchorInfo != null) {
                            if (!CollectionsUtil.isEmpty(anchorInfo.announcerList)) {
                                // Example: a first load sends the reset referId, and this
                                // response's referId then goes into the next loadMode 2 call. An
                                // empty or failed page leaves the cursor unchanged, so a later
                                // next-page load asks for the same page again.
                                referId = anchorInfo.referId;
                                view.showAnchorInfo(anchorInfo, loadMode);
                            } else {
                                // For loadMode 0 or 1 an empty list shows the error overlay; for a
                                // next-page load the current list simply stays as it is.
                                if (loadMode != 2) {
                                    stateService.showState("error");
                                }
                            }
                        } else {
                            // A null response is handled the same way as an empty list.
                            if (loadMode != 2) {
                                stateService.showState("error");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stateService.showOriginal();
                        // Next-page failures are silent; the other modes show the error overlay
                        // with its retry.
                        if (loadMode != 2) {
                            stateService.showState("error");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateService != null) {
            // Releases the overlays after the base presenter's teardown.
            stateService.release();
        }
    }
}

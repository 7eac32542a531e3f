/*
 * Requests pages of bought resources from the model on an io thread and handles them on the main
 * thread, keeping the referId of the last row as the cursor for the next page. A state wrapper
 * around the view's refresh layout shows loading for a first load and the empty state when a first
 * load or reload brings no rows or fails. The view is only called with non-empty lists. release
 * runs the base teardown and then frees the wrapper.
 */
package com.evronia.yayagushi.module.usercenter.mvp.presenter;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.usercenter.UserBoughtInfo;
import com.evronia.yayagushi.module.usercenter.mvp.contract.UserBoughtContract;
import com.evronia.yayagushi.module.usercenter.mvp.model.UserBoughtDataModel;
import com.evronia.yayagushi.view.stateview.EmptyTextView;
import com.evronia.yayagushi.view.stateview.LoadingView;
import com.layzaudio.lib.arms.mvp.BasePresenter;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages the bought resources: loadMode 2 continues from the referId of the last row received,
 * any other mode starts again.
 */
public class UserBoughtPresenter extends BasePresenter<UserBoughtDataModel, UserBoughtContract.View> {

    private final UiStateService stateService;
    /**
     * referId of the last row of the latest non-empty page; empty pages and failures leave it
     * unchanged.
     */
    private String lastReferId = "";

    public UserBoughtPresenter(UserBoughtDataModel model, UserBoughtContract.View view) {
        super(model, view);
        android.view.View content = view.getRefreshLayout();
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("empty", new EmptyTextView(content.getContext().getString(R.string.usercenter_no_bought),
                        content.getContext().getResources().getColor(R.color.color_ffffff)))
                .build();
        stateService.wrap(content);
    }

    /**
     * Modes 0 and 1 request with an empty referId; only mode 0 shows the loading state first.
     */
    public void loadRecords(final int loadMode, int pageSize) {
        if (loadMode == 0) {
            stateService.showState("loading");
        }
        addDisposable(model.getBoughtResources(loadMode == 2 ? lastReferId : "", pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserBoughtInfo>() {
                    @Override
                    public void onNext(UserBoughtInfo info) {
                        stateService.showOriginal();
                        // A null info and a null or empty resList both count as no rows.
                        List<UserBoughtInfo.ResList> list = info == null ? null : info.resList;
                        if (CollectionsUtil.isEmpty(list)) {
                            // On an empty page the view is not called at all: modes 0 and 1 show
                            // the empty state, mode 2 just returns.
                            if (loadMode != 2) {
                                stateService.showState("empty");
                            }
                            return;
                        }
                        // Example: if the last row of this page has referId r20, the next mode 2
                        // call requests with r20.
                        lastReferId = list.get(list.size() - 1).referId;
                        view.showBoughtResources(list, loadMode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides any loading state; a failed next page leaves the rows already
                        // shown without an empty state.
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

    public void release() {
        onDestroy();
        stateService.release();
    }
}

/*
 * Loads the VIP suit list and the user's account detail for a VIP screen. The constructor wraps
 * the view's recycler list in loading, error and empty states, and the error and empty states both
 * retry by calling loadSuits(true). loadSuits fetches on the IO thread and then either shows the
 * suits or reports that none are available. loadUserDetail works apart from the overlay: it stores
 * the fetched detail through AccountHelper and then passes it to the view. onDestroy releases the
 * overlay.
 */
package com.evronia.yayagushi.module.usercenter.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.vip.VipSuitsInfo;
import com.evronia.yayagushi.module.usercenter.mvp.contract.UserVipContract;
import com.evronia.yayagushi.module.usercenter.mvp.model.IUserVipModel;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.stateview.EmptyView;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class UserVipPresenter extends BasePresenter<IUserVipModel, UserVipContract.View> {
    /**
     * Overlay built in the constructor and used by every loadSuits callback.
     */
    private UiStateService stateService;

    public UserVipPresenter(IUserVipModel iUserVipModel, UserVipContract.View view) {
        super(iUserVipModel, view);
        initUiState(view.getRecyclerView());
    }

    private void initUiState(View contentView) {
        // Tapping either the error view or the empty view re-runs loadSuits(true), so a retry
        // always shows the loading view again. The empty view gets the vip_no_suits message and an
        // empty second string.
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadSuits(true);
                    }
                }))
                .addState("empty",
                        new EmptyView(Utils.getStringById(R.string.vip_no_suits), "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadSuits(true);
                            }
                        }))
                .build();
        stateService.wrap(contentView);
    }

    /**
     * With withLoadingView false, the current content stays visible while the request runs, and
     * only the result changes the screen.
     */
    public void loadSuits(final boolean withLoadingView) {
        addDisposable(model.getVipSuits()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (withLoadingView) {
                            stateService.showState("loading");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<VipSuitsInfo>() {

                    @Override
                    public void onNext(VipSuitsInfo vipSuitsInfo) {
                        // The loading overlay is cleared before the result is checked.
                        stateService.showOriginal();
                        // A null result and an empty suit list both end in the empty state.
                        // onVipSuitsUnavailable runs there and on error, but never when suits are shown.
                        if (vipSuitsInfo != null && !CollectionsUtil.isEmpty(vipSuitsInfo.suitList)) {
                            UserVipPresenter.this.view.showVipSuits(vipSuitsInfo.suitList);
                        } else {
                            UserVipPresenter.this.view.onVipSuitsUnavailable();
                            stateService.showState("empty");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error goes straight to the error state, whose click handler lets the
                        // user retry.
                        UserVipPresenter.this.view.onVipSuitsUnavailable();
                        stateService.showState("error");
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
            stateService.release();
        }
    }

    /**
     * No loading or error UI is used here; the view is updated only when a detail arrives.
     */
    public void loadUserDetail() {
        addDisposable(model.getUserDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserDetail>() {
                    @Override
                    public void onNext(UserDetail userDetail) {
                        // The detail is stored before the view is told, so AccountHelper already
                        // holds the new detail when showUserDetail runs.
                        AccountHelper.saveUserDetail(userDetail);
                        UserVipPresenter.this.view.showUserDetail(userDetail);
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }
}

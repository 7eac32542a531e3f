/*
 * Loads an anchor's home page by fetching the user's details and one page of resources in parallel
 * on the io scheduler. It zips the two results into a flat list of AnchorHomeData rows and
 * delivers the list to the view on the main thread. A UiStateService wraps the view's state view
 * and shows a loading, empty or error overlay depending on loadMode and the result. loadHome
 * stores its userId, contentType and offset in fields so the empty and error retry buttons can
 * repeat the request. Each subscription is registered through addDisposable, and onDestroy
 * releases the state service.
 */
package com.evronia.yayagushi.module.anthor.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.anthor.AnchorHome;
import com.evronia.yayagushi.model.anthor.AnchorHomeData;
import com.evronia.yayagushi.module.anthor.mvp.contract.AnchorHomeContract;
import com.evronia.yayagushi.module.anthor.mvp.model.IAnchorHomeDataModel;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.view.stateview.EmptyPicView;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AnchorHomePresenter extends BasePresenter<IAnchorHomeDataModel, AnchorHomeContract.View> {
    /**
     * Owns the loading, empty and error overlays around the view's state view; it is created in
     * the constructor and released in onDestroy.
     */
    private UiStateService stateService;
    private int offset;// 偏移量
    /**
     * These fields hold the last contentType and userId passed to loadHome, and the retry
     * listeners read them.
     */
    private int contentType;
    private String userId;

    public AnchorHomePresenter(IAnchorHomeDataModel model, AnchorHomeContract.View view) {
        super(model, view);
        // getStateView must return a non-null view here, because its context is read for the
        // empty-state texts.
        setupStateService(view.getStateView());
    }

    private void setupStateService(final View target) {
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("empty", new EmptyPicView(target.getContext().getResources().getString(R.string.tip_cannot_find_content),
                        target.getContext().getResources().getString(R.string.tip_try_see_other),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying from the empty state reloads as a first load (loadMode
                                // 0) with 20 items, using the last stored userId, contentType and
                                // offset.
                                loadHome(userId, contentType, offset, 20, 0);
                            }
                        }))
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the same retry as the empty state, so a failed first load and an
                        // empty result recover the same way.
                        loadHome(userId, contentType, offset, 20, 0);
                    }
                })).build();
        stateService.wrap(target);
    }

    public void loadHome(final String userId, final int contentType, int offset, int size, final int loadMode) {
        // The values are saved before the request so the retry listeners repeat exactly these
        // values, even if this call fails.
        this.userId = userId;
        this.offset = offset;
        this.contentType = contentType;

        // 用户信息，loadMode 为 2（加载下一页）时不再需要
        Observable<UserDetail> userDetailObservable = model.getUserDetail(userId)
                .subscribeOn(Schedulers.io())
                .map(new Function<UserDetail, UserDetail>() {
                    @Override
                    public UserDetail apply(UserDetail userDetail) throws Exception {
                        return loadMode == 2 ? new UserDetail() : userDetail;
                    }
                });
        // 资源信息
        Observable<List<AnchorHome.ResourceList>> listObservable = model.getAnchorHome(272, contentType, userId, size, offset)
                .subscribeOn(Schedulers.io())
                .map(new Function<AnchorHome, List<AnchorHome.ResourceList>>() {
                    @Override
                    public List<AnchorHome.ResourceList> apply(AnchorHome anchorHome) throws Exception {
                        return anchorHome.resourceList;
                    }
                });
        //合并请求
        addDisposable(Observable.zip(listObservable, userDetailObservable, new BiFunction<List<AnchorHome.ResourceList>, UserDetail, List<AnchorHomeData>>() {
            @Override
            public List<AnchorHomeData> apply(List<AnchorHome.ResourceList> resourceLists, UserDetail userDetail) throws Exception {
                List<AnchorHomeData> resultList = new ArrayList<>();
                // Row order is a type 3 header built from the user details for loads other than
                // next-page, then one row per resource typed by its resourceType, then a type 4
                // row when there are no resources.
                if (userDetail != null && loadMode != 2) {
                    resultList.add(new AnchorHomeData(3, contentType, null, userDetail));
                }
                if (!CollectionsUtil.isEmpty(resourceLists)) {
                    for (AnchorHome.ResourceList resourceList : resourceLists) {
                        resultList.add(new AnchorHomeData(resourceList.resourceType, contentType, resourceList, null));
                    }
                }
                // Example: loadMode 2 with an empty resource list yields only the type 4 row,
                // whose resource is null, and onNext reads that as the end of the list. loadMode 0
                // with no resources yields the header plus the type 4 row, so the list is shown
                // rather than the empty state.
                if (userDetail != null && CollectionsUtil.isEmpty(resourceLists)) {
                    resultList.add(new AnchorHomeData(4, contentType, null, userDetail));
                }

                return resultList;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Only a first load covers the screen with the loading state; other load modes
                // keep the current content visible.
                if (loadMode == 0) {
                    stateService.showState("loading");
                }
            }
        }).subscribeWith(new DisposableObserver<List<AnchorHomeData>>() {
            @Override
            public void onNext(List<AnchorHomeData> anchorHomeDataList) {
                // Clears any loading or error overlay before deciding what to show.
                stateService.showOriginal();
                if (loadMode == 2) {
                    // For next-page loads the first row must carry a resource. A null resource
                    // there means only the type 4 placeholder came back, so the user gets an
                    // end-of-list toast instead.
                    if (!CollectionsUtil.isEmpty(anchorHomeDataList) && anchorHomeDataList.get(0).resource != null) {
                        view.showAnchorHomeList(anchorHomeDataList, loadMode);
                    } else {
                        ToastUtil.showText("到底啦");
                    }
                } else {
                    if (!CollectionsUtil.isEmpty(anchorHomeDataList)) {
                        view.showAnchorHomeList(anchorHomeDataList, loadMode);
                    } else {
                        // This is reached only when the list is empty, which cannot happen for
                        // load modes other than 2 once a non-null UserDetail has been paired,
                        // since the header row is always added then.
                        stateService.showState("empty");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                stateService.showOriginal();
                // A failed first load shows the error overlay with its retry button. Failed later
                // loads only show a toast, and only when the network is down; otherwise they fail
                // silently.
                if (loadMode == 0) {
                    stateService.showState("error");
                } else if (!NetUtil.isNetworkConnected(MainApplication.getAppContext())) {
                    ToastUtil.showText(MainApplication.getAppContext().getResources().getString(R.string.tips_net_error));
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
            // Releases the overlays built in setupStateService after the base presenter's own
            // teardown.
            stateService.release();
        }
    }
}

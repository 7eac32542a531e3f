/*
 * Loads pages of resources for a label and filter combination, hands them to the view and drives
 * the loading, empty and error overlays. loadResources saves every query argument in fields so the
 * retry buttons can rerun the last query from the first page. prepareResources remembers the last
 * item's referId as the cursor for the next page. loadType decides the handling: 0 shows the
 * loading overlay and, on failure, the error overlay, while 2 pages on from lastReferId and
 * reports an empty page or a failure by toast instead of an overlay.
 */
package com.evronia.yayagushi.module.label.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.module.label.mvp.contract.LabelContract;
import com.evronia.yayagushi.module.label.mvp.model.ILabelDataModel;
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

public class LabelPresenter extends BasePresenter<ILabelDataModel, LabelContract.View> {

    /**
     * Query arguments of the most recent loadResources call, kept with the next three fields and
     * reused by both retry listeners.
     */
    private String labelId;
    private String labelTypeId;
    private String filterIds;
    private int dataType;
    /**
     * Paging cursor: referId of the last item of the latest non-empty page; null until such a page
     * arrives.
     */
    private String lastReferId;

    private UiStateService stateService;

    public LabelPresenter(ILabelDataModel model, LabelContract.View view) {
        super(model, view);
        initStateService(view.getStateView());
    }

    private void initStateService(View targetView) {
        stateService = new UiStateService.Builder().addState("loading",
                new LoadingView())
                .addState("empty",
                        new EmptyView(targetView.getContext().getString(R.string.tip_cannot_find_content),
                                targetView.getContext().getString(R.string.tip_try_see_other),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A retry reloads from the first page with the stored
                                        // label id, label type id, filter ids and data type, and with cacheFlags 0.
                                        loadResources(0, 0, labelId, labelTypeId, filterIds, dataType);
                                    }
                                }))
                .addState("offline", new OfflineView())
                .addState("error",
                        new ErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadResources(0, 0, labelId, labelTypeId, filterIds, dataType);
                            }
                        })).build();
        stateService.wrap(targetView);
    }

    /**
     * Called only with non-empty lists. It sets each item's viewType from its resourceType and
     * keeps the final item's referId; for three items, lastReferId becomes the referId at index 2.
     */
    private void prepareResources(List<FilterResInfo.ResourceList> resourceList) {
        for (int i = 0; i < resourceList.size(); i++) {
            FilterResInfo.ResourceList resourceInfo = resourceList.get(i);
            // Items are changed in place, so the same objects later handed to the view carry
            // viewType.
            resourceInfo.viewType = resourceInfo.resourceType;
            if (i == resourceList.size() - 1) {
                lastReferId = resourceInfo.referId;
            }
        }
    }

    /**
     * loadType 0 is the first load with the loading state, 2 loads the next page after the last item.
     */
    public void loadResources(final int loadType, int cacheFlags, final String labelId, String labelTypeId,
                              String filterIds, int dataType) {
        // Saved before the request so retries repeat this exact query even if it fails.
        this.labelId = labelId;
        this.labelTypeId = labelTypeId;
        this.filterIds = filterIds;
        this.dataType = dataType;

        // Only loadType 2 sends a cursor; every other type starts from the first page. Paging
        // before any page has loaded sends a null referId.
        String referId = "";
        if (loadType == 2) {
            referId = lastReferId;
        }

        // Each page asks for 40 items; referId stays empty unless loadType is 2.
        addDisposable(model.loadLabelResources(cacheFlags, labelId, labelTypeId,
                filterIds, dataType, referId, 40)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Only the first load covers the view with the loading overlay; paged
                        // loads keep the current list visible.
                        if (loadType == 0) {
                            stateService.showState("loading");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FilterResInfo>() {
                    @Override
                    public void onNext(FilterResInfo filterResInfo) {
                        // Clears any loading overlay before deciding what to show.
                        stateService.showOriginal();
                        if (filterResInfo != null) {
                            List<FilterResInfo.ResourceList> resourceList = filterResInfo.resourceList;
                            switch (loadType) {
                                // Paging: a non-empty page goes to the view tagged with loadType
                                // 2; an empty one only shows a toast, so the list already shown
                                // stays.
                                case 2:
                                    if (!CollectionsUtil.isEmpty(resourceList)) {
                                        prepareResources(resourceList);
                                        view.showResources(resourceList, filterResInfo.labelDescription,
                                                filterResInfo.labelName, loadType);
                                    } else {
                                        ToastUtil.showText("到底啦");
                                    }
                                    break;
                                // Every loadType except 2 lands here, including 0; an empty result
                                // shows the empty overlay instead of a toast.
                                default:
                                    if (!CollectionsUtil.isEmpty(resourceList)) {
                                        prepareResources(resourceList);
                                        view.showResources(resourceList, filterResInfo.labelDescription,
                                                filterResInfo.labelName, loadType);
                                    } else {
                                        stateService.showState("empty");
                                    }
                                    break;
                            }
                        } else {
                            // A null response shows the empty overlay for every loadType, paged
                            // loads included.
                            stateService.showState("empty");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        stateService.showOriginal();
                        // A failed first load shows the error overlay, whose retry reruns the
                        // stored query from the first page.
                        if (loadType == 0) {
                            stateService.showState("error");
                        } else {
                            // Other load types stay silent on failure unless the device reports no
                            // network connection, in which case a toast appears.
                            if (!NetUtil.isNetworkConnected(MainApplication.getContext())) {
                                ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.tips_net_error));
                            }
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
            // Releases the state overlays after the base presenter's own destroy handling.
            stateService.release();
        }
    }
}

/*
 * Pages two feeds for the filter screen, recommendations and filtered resources, and drives a
 * state layer over the result view. Each feed keeps its own referId cursor, while pendingCursor,
 * shared by both feeds, holds the cursor of the request in flight so the same page is not fetched
 * twice; "-10000" in a cursor means no further page. loadType 0 restarts with a loading state, 1
 * restarts without it, and any other value continues from the stored cursor. Resource results are
 * dropped when the view's isRequestValid reports that the query has changed meanwhile.
 */
package com.evronia.yayagushi.module.filter.mvp.presenter;

import android.text.TextUtils;
import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.filter.FilterRecommendData;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.module.filter.mvp.contract.FilterResContract;
import com.evronia.yayagushi.module.filter.mvp.model.IFilterResDataModel;
import com.evronia.yayagushi.pt.PublishType;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.view.stateview.EmptyPicView;
import com.evronia.yayagushi.view.stateview.EmptyTextView;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FilterResPresenter extends BasePresenter<IFilterResDataModel, FilterResContract.View> {

    private UiStateService stateService;
    /**
     * Cursor for the next resource page: empty for the first page, the last item's referId after a
     * full page, or "-10000" once a short or repeated page shows the end.
     */
    private String resourceCursor = "";
    /**
     * Works the same way for recommendations and is kept separate, so paging one feed does not
     * move the other.
     */
    private String recommendCursor = "";
    // "-10000" marks that no further page exists or that no request is pending
    private String pendingCursor = "-10000";

    /**
     * These hold the last loadResourcesWithCursor arguments so the empty and error retry buttons
     * can repeat that query; pageSize is also written by loadRecommends.
     */
    private long labelId, labelTypeId;
    private String filterIds;
    private int dataType, pageSize;

    public FilterResPresenter(IFilterResDataModel model, FilterResContract.View view) {
        super(model, view);
        initStateService(view.getStateView());
    }

    private void initStateService(View view) {
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("text_empty", new EmptyTextView(view.getContext().getString(R.string.filter_nodata_notice), view.getContext().getResources().getColor(R.color.color_ffffff)))
                .addState("empty", new EmptyPicView(view.getContext().getResources().getString(R.string.tip_cannot_find_content), view.getContext().getResources().getString(R.string.tip_try_see_other), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both retry buttons repeat the last stored resource query as a fresh
                        // first page with cache flags 256 and the loading state shown;
                        // recommendations are not retried from here.
                        loadResources(256, 0,
                                labelId, labelTypeId, filterIds,  dataType, pageSize);
                    }
                }))
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadResources(256, 0,
                                labelId, labelTypeId, filterIds, dataType, pageSize);
                    }
                }))
                .build();
        stateService.wrap(view);
    }

    public void loadRecommends(int cacheFlags, int loadType, int pageSize) {

        this.pageSize = pageSize;

        // Types 0 and 1 both reset the cursor, and only type 0 shows loading in doOnSubscribe; any
        // other type keeps the stored cursor and fetches the next page.
        if (loadType == 0) {
            recommendCursor = "";
        } else if (loadType == 1) {
            recommendCursor = "";
        }

        //避免重复请求
        if (TextUtils.equals(recommendCursor, "-10000") || (!TextUtils.equals("", recommendCursor) && TextUtils.equals(recommendCursor, pendingCursor))) {
            // No request is sent when the feed has ended or when a non-empty cursor equals the one
            // in flight, and the view then gets no showRecommends call; an empty cursor always
            // goes through. Example: after a page ending at referId "A", a second scroll call with
            // cursor "A" while the first is pending is dropped.
            return;
        }
        // The cursor is recorded so that duplicates are caught until onNext or onError sets
        // pendingCursor back to "-10000".
        pendingCursor = recommendCursor;

        addDisposable(model.loadRecommends(cacheFlags, recommendCursor, pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((Consumer<Disposable>) disposable -> {
                    if (loadType == 0) {
                        stateService.showState("loading");
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FilterRecommendData>() {
                    @Override
                    public void onNext(FilterRecommendData data) {
                        // pendingCursor is cleared first so the next page can be requested even if
                        // this response turns out empty.
                        pendingCursor = "-10000";
                        stateService.showOriginal();

                        List<FilterRecommendData.Recommend> recommendList = null;
                        if (null != data && null != data.recommendList && data.recommendList.size() > 0) {
                            int dataSize = data.recommendList.size();
                            String nextCursor = data.recommendList.get(dataSize - 1).referId;

                            // If the page ends at the same referId that was sent, the feed counts
                            // as ended and nothing from this page is shown, because recommendList
                            // stays null.
                            if (!TextUtils.equals(nextCursor, recommendCursor)) {

                                // A page shorter than pageSize is the last one. Example: with
                                // pageSize 20, 12 items set the cursor to "-10000", while 20 items
                                // keep the 20th item's referId.
                                if (dataSize < pageSize) {
                                    recommendCursor = "-10000";
                                } else {
                                    recommendCursor = nextCursor;
                                }

                                recommendList = new ArrayList<>(dataSize);
                                for (FilterRecommendData.Recommend recommend : data.recommendList) {
                                    // Classify modules are kept only with more than two entities;
                                    // every other module must lie inside its time window and must
                                    // not be hidden by shouldHide.
                                    if (recommend.moduleType == FilterRecommendData.MODULE_TYPE_CLASSIFY) {
                                        if (recommend.recommendEntityList != null && recommend.recommendEntityList.size() > 2) {
                                            recommendList.add(recommend);
                                        }
                                    } else {
                                        if (isInTimeWindow(recommend.startTime, recommend.endTime)) {
                                            if (!shouldHide(recommend.publishType))
                                                recommendList.add(recommend);
                                        }
                                    }
                                }
                            } else {
                                recommendCursor = "-10000";
                            }
                        }

                        // This is reached even for an empty or repeated page, and the view then
                        // receives a null list.
                        view.showRecommends(loadType, recommendList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        pendingCursor = "-10000";
                        stateService.showOriginal();
                        // An error reaches the view like an empty result: a null list for this
                        // load type.
                        view.showRecommends(loadType, null);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private boolean shouldHide(int publishType) {
                        // Web publish types are dropped only when AccountHelper.hasUserFlag is
                        // true.
                        return PublishType.isWebPublishType(publishType) && AccountHelper.hasUserFlag();
                    }

                    private boolean isInTimeWindow(long startTime, long endTime) {
                        long currentTime = System.currentTimeMillis();
                        // Both bounds are inclusive and are compared with the device clock in
                        // milliseconds.
                        return currentTime >= startTime && currentTime <= endTime;
                    }
                })
        );
    }

    public void loadResources(int cacheFlags, int loadType, long labelId, long labelTypeId, String filterIds,  int dataType, int pageSize) {
        // Types 0 and 1 restart from the first page; other types, such as 2 for loading more,
        // continue from resourceCursor.
        if (loadType == 0) {
            resourceCursor = "";
        } else if (loadType == 1) {
            resourceCursor = "";
        }

        loadResourcesWithCursor(cacheFlags, loadType, labelId, labelTypeId, filterIds, dataType, pageSize, resourceCursor);
    }

    public void loadResourcesWithCursor(int cacheFlags, int loadType, long labelId, long labelTypeId, String filterIds,  int dataType, int pageSize, String cursor) {

        // The query is stored before any early return, so the state-view retries repeat it even
        // when this call sends nothing.
        this.labelId = labelId;
        this.labelTypeId = labelTypeId;
        this.filterIds = filterIds;
        this.dataType = dataType;
        this.pageSize = pageSize;

        // A cursor of "-10000" means the list has already ended, so a toast is shown instead of
        // sending a request.
        if (TextUtils.equals(cursor, "-10000")) {
            ToastUtil.showText("到底啦");
            return;
        }

        //避免重复请求
        if (!TextUtils.equals("", cursor) && TextUtils.equals(cursor, pendingCursor)) {
            // A non-empty cursor that matches the request in flight is ignored; because
            // pendingCursor is shared with loadRecommends, a pending recommendation request with
            // the same cursor also blocks this one.
            return;
        }
        // The cursor passed in becomes the feed's cursor, so a caller may resume from any referId.
        resourceCursor = cursor;
        pendingCursor = resourceCursor;

        addDisposable(model.loadResources(cacheFlags, String.valueOf(labelId), String.valueOf(labelTypeId), filterIds, dataType, resourceCursor, pageSize)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((Consumer<Disposable>) disposable -> {
                    if (loadType == 0) {
                        stateService.showState("loading");
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FilterResInfo>() {
                    @Override
                    public void onNext(FilterResInfo filterResInfo) {
                        // pendingCursor is cleared before the validity check, so a stale response
                        // that gets dropped still frees the next request.
                        pendingCursor = "-10000";

                        // The check receives this call's own label, type and filter parameters,
                        // which shadow the fields, so a newer query that overwrote the fields
                        // cannot hide a stale response.
                        if (!view.isRequestValid(labelId, labelTypeId, filterIds)) {
                            return;
                        }
                        stateService.showOriginal();

                        // A null response shows the text empty state whatever the load type.
                        if (null == filterResInfo) {
                            stateService.showState("text_empty");
                        }else {
                            List<FilterResInfo.ResourceList> resourceLists = filterResInfo.resourceList;
                            if (!CollectionsUtil.isEmpty(resourceLists)) {
                                int dataSize = resourceLists.size();
                                String nextCursor = resourceLists.get(resourceLists.size() - 1).referId;

                                // The end-of-feed rules match the recommendation feed: a repeated
                                // last referId ends paging without showing the page, and a page
                                // shorter than pageSize is shown and then ends it.
                                if (!TextUtils.equals(nextCursor, resourceCursor)) {

                                    if (dataSize < pageSize) {
                                        resourceCursor =  "-10000";
                                    } else {
                                        resourceCursor = nextCursor;
                                    }

                                    view.showResources(loadType, resourceLists);
                                }else {
                                    resourceCursor = "-10000";
                                }
                            }else {
                                // An empty page for any type other than 2 replaces the list with
                                // the text empty state; during load-more (type 2) the list is kept
                                // and only a toast appears.
                                if (loadType != 2) {
                                    stateService.showState("text_empty");
                                }else {
                                    ToastUtil.showText("到底啦");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        pendingCursor = "-10000";

                        if (!view.isRequestValid(labelId, labelTypeId, filterIds)) {
                            return;
                        }
                        stateService.showOriginal();

                        // Only an initial load (type 0) turns into the empty state; a failed
                        // refresh or load-more keeps the current list.
                        if (loadType == 0) {
                            stateService.showState("text_empty");
                        }
                        // The network toast appears only if the device is offline when the error
                        // arrives; other failures are silent apart from the state change.
                        if (!NetUtil.isConnected(MainApplication.getContext()))
                            ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.tips_net_error));
                    }

                    @Override
                    public void onComplete() {

                    }

                })
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateService != null) {
            stateService.release();
        }
    }
}

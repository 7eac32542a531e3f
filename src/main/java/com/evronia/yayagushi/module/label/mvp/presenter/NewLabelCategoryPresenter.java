/*
 * Loads a label-category page by zipping two background requests, the home recommend list and a
 * filtered resource list, and shapes the result for the view on the main thread. loadPage is the
 * entry point. loadRecommendList runs the home response through processHomeInfo, a fixed chain of
 * in-place passes: it drops expired or restricted banners and attach entries, picks one random
 * attach entry and banner, folds picture entities in, trims or drops modules by size and sets view
 * types. loadFilterResources returns the resource page, which appendFilterResources checks against
 * seenResourceIds and appends as one viewType 2 module while advancing lastReferId. The
 * UiStateService wraps the content view at construction, and its retry listeners reuse the
 * labelId, filterIds and labelTypeId stored by the last loadPage call.
 */
package com.evronia.yayagushi.module.label.mvp.presenter;

import android.util.Log;
import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.module.filter.mvp.model.FilterResDataModel;
import com.evronia.yayagushi.module.home.mvp.model.HomeDataModel;
import com.evronia.yayagushi.module.label.mvp.contract.NewLabelCategoryContract;
import com.evronia.yayagushi.module.label.mvp.model.INewLabelCategoryDataModel;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Builds one label-category page from two sources: the home recommend modules, plus the filter
 * resource list appended as a final module. The loadType argument of loadPage is the load mode. 0
 * shows the loading, empty and error views, 2 fetches the next page, and any other value refreshes
 * without the loading view.
 */
public class NewLabelCategoryPresenter extends BasePresenter<INewLabelCategoryDataModel, NewLabelCategoryContract.View> {

    /**
     * Wraps the view's content view with loading, empty and error states. It is created in the
     * constructor and released in onDestroy.
     */
    private UiStateService uiStateService;
    /**
     * Created lazily by loadRecommendList and set back to null in onDestroy after dispose, so a
     * later load creates a fresh one.
     */
    private HomeDataModel homeDataModel;
    /**
     * Created lazily by loadFilterResources and nulled in onDestroy, like homeDataModel.
     */
    private FilterResDataModel filterResDataModel;
    /**
     * Paging cursor holding the referId of the last filter resource received; it is sent only when
     * loadType is 2.
     */
    private String lastReferId;
    /**
     * Resource ids already shown in this page chain, so a later page never repeats one. Every load
     * except loadType 2 clears it.
     */
    private HashSet<Long> seenResourceIds = new HashSet<>();
    /**
     * The load currently in flight, cancelled when a first load or refresh starts.
     */
    private Disposable pageDisposable;
    /**
     * 请求的二级tab Id
     */
    private long labelTypeId;
    /**
     * Stored by each loadPage call so the empty and error retry listeners can repeat the request
     * for the same label.
     */
    private long labelId;
    private String filterIds;

    /**
     * The state views are built here, so view.getContentView() must already be available when the
     * presenter is constructed.
     */
    public NewLabelCategoryPresenter(INewLabelCategoryDataModel model, NewLabelCategoryContract.View view) {
        super(model, view);

        initStateService(view.getContentView());
    }

    public void loadPage(int cacheFlags, int loadType, long labelId, String filterIds, int dataType, final long labelTypeId, final int pageSize) {
        // Only paging is throttled. A rapid first load or refresh still goes through and cancels
        // the previous request.
        if (Utils.isRapidClick() && loadType == 2) {
            return;
        }
        // Disposing the earlier load keeps a late response for a previous label or filter from
        // reaching the view after a refresh. Paging loads are left running.
        if (loadType != 2 && pageDisposable != null) {
            pageDisposable.dispose();
        }
        // After this, a refresh's resources are compared only against each other, while paging
        // still compares against the ids of all earlier pages.
        resetSeenIds(loadType);
        this.labelTypeId = labelTypeId;
        this.labelId = labelId;
        this.filterIds = filterIds;
        Observable<List<HomeItemInfo.RecommendListInfo>> homeData = loadRecommendList(cacheFlags, loadType, labelId, labelTypeId);
        Observable<List<FilterResInfo.ResourceList>> listRes = loadFilterResources(cacheFlags, loadType, labelId, filterIds, dataType, labelTypeId, pageSize);
        // The BiFunction needs one result from each source. For loadType 2 the recommend side yields an
        // empty list, so the output holds only the new resource module.
        Observable<List<HomeItemInfo.RecommendListInfo>> combinedObservable = Observable.zip(
                homeData.observeOn(AndroidSchedulers.mainThread()),
                listRes.observeOn(AndroidSchedulers.mainThread()),
                new BiFunction<List<HomeItemInfo.RecommendListInfo>, List<FilterResInfo.ResourceList>, List<HomeItemInfo.RecommendListInfo>>() {
                    // If either request fails, zip passes the error to onError and no partial page
                    // is shown.
                    @Override
                    public List<HomeItemInfo.RecommendListInfo> apply(List<HomeItemInfo.RecommendListInfo> recommendListInfos, List<FilterResInfo.ResourceList> resourceLists) throws Exception {
                        // Runs on the main thread because both inputs are observed there. It adds
                        // to the recommend list itself and returns that list.
                        return appendFilterResources(recommendListInfos, resourceLists);
                    }
                });

        // The disposable is registered with the base presenter and also kept in pageDisposable, so
        // the next first load or refresh can cancel just this request.
        addDisposable(pageDisposable = combinedObservable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Refreshes and paging keep the current content visible and show no
                        // loading state.
                        if (loadType == 0) {
                            uiStateService.showState("loading");
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<List<HomeItemInfo.RecommendListInfo>>() {

                    // The loading view is cleared in every case, so an empty result for loadType 2
                    // leaves the existing list and only shows a toast.
                    private void handleResult(List<HomeItemInfo.RecommendListInfo> result) {
                        uiStateService.showOriginal();
                        // An empty result means no recommend module and no resource module
                        // survived filtering. For example, a refresh whose modules were all
                        // dropped by size and whose resources were all duplicates ends here.
                        if (!CollectionsUtil.isEmpty(result)) {
                            view.showRecommendList(result, loadType);
                        } else {
                            if (loadType == 2) {
                                ToastUtil.showText("到底啦");
                            } else {
                                uiStateService.showState("empty");
                            }
                        }
                    }

                    @Override
                    public void onNext(List<HomeItemInfo.RecommendListInfo> result) {
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a first load switches to the error view. Refresh and paging
                        // failures keep the current list and show a toast only when no network is
                        // available, so a server error on those loads shows nothing.
                        uiStateService.showOriginal();
                        if (loadType == 0) {
                            uiStateService.showState("error");
                        } else {
                            if (!NetUtil.isNetworkAvailable(MainApplication.getContext())) {
                                ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.tips_net_error));
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // do nothing
                    }
                }));
    }

    /**
     * Returns existingInfos with at most one module added at its end. lastReferId advances
     * whenever the page is non-empty, even if every resource was a duplicate, so the next page
     * request moves past them.
     */
    private List<HomeItemInfo.RecommendListInfo> appendFilterResources(
            List<HomeItemInfo.RecommendListInfo> existingInfos,
            List<FilterResInfo.ResourceList> resourceList) {
        if (!CollectionsUtil.isEmpty(resourceList)) {
            HomeItemInfo.RecommendListInfo resourceInfo = new HomeItemInfo.RecommendListInfo();
            resourceInfo.viewType = 2;
            List<HomeItemInfo.RecommendEntityListInfo> entities = new ArrayList<>();
            for (FilterResInfo.ResourceList res : resourceList) {
                // The check also records the id, so an id repeated within the same page is skipped
                // too.
                if (isDuplicateResource(res)) {
                    LogUtil.log(Log.INFO, "sampleuser.filter", res.name);
                    continue;
                }
                HomeItemInfo.RecommendEntityListInfo entity = new HomeItemInfo.RecommendEntityListInfo();
                entity.tags = res.tags;
                entity.id = res.id;
                entity.cover = res.cover;
                entity.name = res.name;
                entity.resourceType = res.resourceType;
                entities.add(entity);
            }

            // Keeps an even count by dropping the last entity: 7 unique resources become 6, and a
            // single one becomes an empty list, so no module is added. The dropped resource's id
            // stays in seenResourceIds, so a later page skips it as well.
            if (entities.size() % 2 == 1) {
                entities = entities.subList(0, entities.size() - 1);
            }
            resourceInfo.recommendEntityList = entities;
            if (!CollectionsUtil.isEmpty(resourceInfo.recommendEntityList)) {
                existingInfos.add(resourceInfo);
            }
            // Taken from the raw response rather than the filtered entities, so the cursor follows
            // the server's last item.
            lastReferId = resourceList.get(resourceList.size() - 1).referId;
        }

        return existingInfos;
    }

    /**
     * Returns true for an id already seen. Otherwise it adds the id and returns false, so the
     * first occurrence is kept.
     */
    private boolean isDuplicateResource(FilterResInfo.ResourceList res) {
        if (seenResourceIds.contains(res.id)) {
            return true;
        } else {
            seenResourceIds.add(res.id);
        }

        return false;
    }

    private void resetSeenIds(int loadType) {
        if (loadType != 2) {
            seenResourceIds.clear();
        }
    }

    /**
     * The request runs on the io scheduler. A resourceList that CollectionsUtil.isEmpty reports as
     * empty becomes a new empty list, so zip still gets a value from this side.
     */
    private Observable<List<FilterResInfo.ResourceList>> loadFilterResources(int cacheFlags, int loadType, long labelId, String filterIds, int dataType, long labelTypeId, int pageSize) {
        if (filterResDataModel == null) {
            filterResDataModel = new FilterResDataModel();
        }

        // The paging cursor is sent only for loadType 2. Other loads send an empty string in its
        // place.
        return filterResDataModel
                .loadResources(
                        cacheFlags,
                        String.valueOf(labelId),
                        String.valueOf(labelTypeId),
                        filterIds,
                        dataType,
                        loadType == 2 ? lastReferId : "",
                        pageSize
                )
                .subscribeOn(Schedulers.io())
                .map(new Function<FilterResInfo, List<FilterResInfo.ResourceList>>() {
                    @Override
                    public List<FilterResInfo.ResourceList> apply(FilterResInfo filterResInfo) throws Exception {
                        return !CollectionsUtil.isEmpty(filterResInfo.resourceList)
                                ? filterResInfo.resourceList : new ArrayList<FilterResInfo.ResourceList>();
                    }
                });
    }

    /**
     * Always requests 10 home items. For loadType 2 the response is still fetched but replaced
     * by an empty list, so paging never repeats the recommend modules.
     */
    private Observable<List<HomeItemInfo.RecommendListInfo>> loadRecommendList(int cacheFlags, final int loadType, long labelId, final long labelTypeId) {
        if (homeDataModel == null) {
            homeDataModel = new HomeDataModel();
        }

        // The request arguments do not depend on loadType; only the mapping below does.
        return homeDataModel
                .loadHomeData(cacheFlags, labelTypeId, labelId, "", 10)
                .subscribeOn(Schedulers.io())
                .map(new Function<HomeItemInfo, List<HomeItemInfo.RecommendListInfo>>() {
                    @Override
                    public List<HomeItemInfo.RecommendListInfo> apply(HomeItemInfo resource) throws Exception {
                        return loadType != 2 ? processHomeInfo(resource) : new ArrayList<HomeItemInfo.RecommendListInfo>();
                    }
                });
    }

    /**
     * Mutates homeItemInfo.recommendList in place and returns that same list. The order matters.
     * Banners and attach entries are filtered before a random one is picked. The banner entity is
     * inserted before filterEmptyModules checks whether the first entity has viewType 1. View
     * types are set only after unfit modules are removed.
     */
    private List<HomeItemInfo.RecommendListInfo> processHomeInfo(HomeItemInfo homeItemInfo) {
        List<HomeItemInfo.RecommendListInfo> infos = homeItemInfo.recommendList;
        filterAllBanners(infos);
        filterAttachRecommends(infos);
        pickRandomAttach(infos);
        insertBannerEntity(infos);
        addPictureEntities(infos);
        filterEmptyModules(infos);
        assignViewTypes(infos);

        return infos;
    }

    /**
     * For each module with more than one attach entry, keeps a single randomly chosen one, so
     * three entries leave one. It runs after filterAttachRecommends, so only entries within their
     * time window can be chosen.
     */
    private void pickRandomAttach(List<HomeItemInfo.RecommendListInfo> infos) {
        if (!CollectionsUtil.isEmpty(infos)) {
            for (HomeItemInfo.RecommendListInfo info : infos) {
                List<HomeItemInfo.AttachRecommendListInfo> attachLists = info.attachRecommendList;
                if (!CollectionsUtil.isEmpty(attachLists) && attachLists.size() > 1) {
                    HomeItemInfo.AttachRecommendListInfo candidateAttch = attachLists.get(new Random().nextInt(attachLists.size()));
                    attachLists.clear();
                    attachLists.add(candidateAttch);
                }
            }
        }
    }

    /**
     * Recommend modules get viewType 1 and all others get 0. The resource module built in
     * appendFilterResources uses 2.
     */
    private void assignViewTypes(List<HomeItemInfo.RecommendListInfo> infos) {
        if (!CollectionsUtil.isEmpty(infos)) {
            for (HomeItemInfo.RecommendListInfo info : infos) {
                info.viewType = info.isRecommendModule()
                        ? 1
                        : 0;
            }
        }
    }

    /**
     * Converts each picture entity into a recommend entity, mapping subTitle to name. Each is
     * appended to the module's recommendEntityList, after any banner entity inserted at position
     * 0.
     */
    private void addPictureEntities(List<HomeItemInfo.RecommendListInfo> infos) {
        if (!CollectionsUtil.isEmpty(infos)) {
            for (HomeItemInfo.RecommendListInfo info : infos) {
                List<HomeItemInfo.PictureEntityList> pictureEntityLists = info.pictureEntityList;
                if (!CollectionsUtil.isEmpty(pictureEntityLists)) {
                    List<HomeItemInfo.RecommendEntityListInfo> recommendList = info.recommendEntityList;
                    for (HomeItemInfo.PictureEntityList pictureEntity : pictureEntityLists) {
                        HomeItemInfo.RecommendEntityListInfo entity = new HomeItemInfo.RecommendEntityListInfo();
                        entity.id = pictureEntity.id;
                        entity.publishType = pictureEntity.publishType;
                        entity.publishValue = pictureEntity.publishValue;
                        entity.cover = pictureEntity.cover;
                        entity.name = pictureEntity.subTitle;

                        recommendList.add(entity);
                    }
                }
            }
        }
    }

    /**
     * Recommend modules are removed when they have no picture entities. Other modules are judged
     * by their entity list, and one whose entity list is empty is kept unchanged.
     */
    private void filterEmptyModules(List<HomeItemInfo.RecommendListInfo> infos) {
        if (!CollectionsUtil.isEmpty(infos)) {
            Iterator<HomeItemInfo.RecommendListInfo> iterator = infos.iterator();
            while (iterator.hasNext()) {
                HomeItemInfo.RecommendListInfo info = iterator.next();
                if (info.isRecommendModule()) {
                    if (info.isRecommendModule() && CollectionsUtil.isEmpty(info.pictureEntityList)) {
                        iterator.remove();
                    }
                } else {
                    List<HomeItemInfo.RecommendEntityListInfo> recommendList = info.recommendEntityList;
                    if (!CollectionsUtil.isEmpty(recommendList)) {
                        HomeItemInfo.RecommendEntityListInfo firstEntity = recommendList.get(0);
                        // A viewType 1 first entity is the banner placed there by
                        // insertBannerEntity.
                        if (firstEntity.viewType == 1) {
                            // the banner layout needs the banner entity plus six items
                            if (recommendList.size() < 7) {
                                iterator.remove();
                            } else {
                                // Example with 9 entities B,a,b,c,d,e,f,g,h: the first seven are
                                // kept, and a and b move into a new mixed item, giving B,
                                // mixed(a,b), c, d, e, f. Edits through the sublist also change
                                // the list it was cut from.
                                List<HomeItemInfo.RecommendEntityListInfo> subList = info.recommendEntityList.subList(0, 7);
                                info.recommendEntityList = subList;
                                List<HomeItemInfo.RecommendEntityListInfo> preBannerList = new ArrayList<>();
                                preBannerList.add(subList.get(1));
                                preBannerList.add(subList.get(2));

                                info.recommendEntityList.removeAll(preBannerList);
                                HomeItemInfo.RecommendEntityListInfo mixedItem = new HomeItemInfo.RecommendEntityListInfo();
                                mixedItem.viewType = 2;
                                mixedItem.underBannerList = preBannerList;
                                subList.add(1, mixedItem);
                            }
                        } else {
                            // Modules without a banner need at least 8 entities and are cut to
                            // exactly 8. With 7 the module is removed; with 12 the first 8 are
                            // kept.
                            if (recommendList.size() < 8) {
                                iterator.remove();
                            } else {
                                info.recommendEntityList = info.recommendEntityList.subList(0, 8);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each non-recommend module that still has a banner after filterAllBanners, puts one
     * randomly chosen banner at position 0 as a viewType 1 entity. Modules without banners are
     * left unchanged.
     */
    private void insertBannerEntity(List<HomeItemInfo.RecommendListInfo> infos) {
        if (!CollectionsUtil.isEmpty(infos)) {
            for (HomeItemInfo.RecommendListInfo info : infos) {
                if (!info.isRecommendModule()) {
                    List<HomeItemInfo.BannerListInfo> bannerList = info.bannerList;
                    List<HomeItemInfo.RecommendEntityListInfo> recommendList = info.recommendEntityList;
                    HomeItemInfo.RecommendEntityListInfo entity = new HomeItemInfo.RecommendEntityListInfo();
                    entity.viewType = 1;
                    if (!CollectionsUtil.isEmpty(bannerList)) {
                        HomeItemInfo.BannerListInfo picBanner = bannerList.get(new Random().nextInt(bannerList.size()));
                        entity.id = picBanner.id;
                        entity.name = picBanner.title;
                        entity.cover = picBanner.cover;
                        entity.publishType = picBanner.publishType;
                        entity.publishValue = picBanner.publishValue;

                        recommendList.add(0, entity);
                    }
                }
            }
        }
    }

    /**
     * Drops attach entries outside their show time window. From the remaining ones,
     * removeRestrictedContent removes content entries.
     */
    private void filterAttachRecommends(List<HomeItemInfo.RecommendListInfo> infos) {
        // Reads attachRecommendList of every module without an emptiness check, so each module
        // must carry a non-null list.
        if (!CollectionsUtil.isEmpty(infos)) {
            for (HomeItemInfo.RecommendListInfo info : infos) {
                Iterator<HomeItemInfo.AttachRecommendListInfo> iterator = info.attachRecommendList.iterator();
                while (iterator.hasNext()) {
                    HomeItemInfo.AttachRecommendListInfo attachRecommendListInfo = iterator.next();
                    if (!attachRecommendListInfo.bannerShowTimeIsEffective(attachRecommendListInfo.startTime, attachRecommendListInfo.endTime)) {
                        iterator.remove();
                    } else {
                        removeRestrictedContent(attachRecommendListInfo);
                    }
                }
            }
        }
    }

    /**
     * Removes content entries for which bannerIsPtAndUserIsVip returns true for their publishType.
     */
    private void removeRestrictedContent(HomeItemInfo.AttachRecommendListInfo info) {
        Iterator<HomeItemInfo.ContentListInfo> iterator = info.contentList.iterator();
        while (iterator.hasNext()) {
            HomeItemInfo.ContentListInfo contentListInfo = iterator.next();
            if (contentListInfo.bannerIsPtAndUserIsVip(contentListInfo.publishType)) {
                iterator.remove();
            }
        }
    }

    /**
     * Runs first, so insertBannerEntity chooses only from banners that passed the time and
     * publishType checks.
     */
    private void filterAllBanners(List<HomeItemInfo.RecommendListInfo> infos) {
        if (!CollectionsUtil.isEmpty(infos)) {
            for (HomeItemInfo.RecommendListInfo info : infos) {
                filterBannerList(info.bannerList);
            }
        }
    }

    /**
     * A banner is removed when its show time is not effective or when bannerIsPtAndUserIsVip
     * returns true for its publishType.
     */
    private void filterBannerList(List<HomeItemInfo.BannerListInfo> infos) {
        if (!CollectionsUtil.isEmpty(infos)) {
            Iterator<HomeItemInfo.BannerListInfo> iterator = infos.iterator();
            while (iterator.hasNext()) {
                HomeItemInfo.BannerListInfo bannerListInfo = iterator.next();
                if (!bannerListInfo.bannerShowTimeIsEffective(bannerListInfo.startTime, bannerListInfo.endTime) || bannerListInfo.bannerIsPtAndUserIsVip(bannerListInfo.publishType)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The state keys registered here, "loading", "empty" and "error", are the names loadPage
     * passes to showState.
     */
    private void initStateService(View contentView) {
        uiStateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("empty", new EmptyPicView(contentView.getContext().getResources().getString(R.string.tip_cannot_find_content),
                        contentView.getContext().getResources().getString(R.string.tip_try_see_other),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retries reset cacheFlags and dataType to 0 and use a page
                                // size of 40, whatever the original call passed.
                                loadPage(
                                        0,
                                        0,
                                        labelId,
                                        filterIds,
                                        0,
                                        labelTypeId,
                                        40
                                );
                            }
                        }))
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same retry as the empty state, using the values stored by the last
                        // loadPage call.
                        loadPage(
                                0,
                                0,
                                labelId,
                                filterIds,
                                0,
                                labelTypeId,
                                40
                        );
                    }
                }))
                .build();
        // The state views are attached to the content view here; showOriginal later returns to the
        // content.
        uiStateService.wrap(contentView);
    }

    @Override
    public void onDestroy() {
        // Releases the state views and disposes both lazily created data models. Nulling them lets
        // a later load recreate them.
        super.onDestroy();
        if (uiStateService != null) {
            uiStateService.release();
        }
        if (homeDataModel != null) {
            homeDataModel.dispose();
            homeDataModel = null;
        }
        if (filterResDataModel != null) {
            filterResDataModel.dispose();
            filterResDataModel = null;
        }
    }
}

/*
 * Drives the home feed screen: it requests home data through the model on an IO thread, reshapes
 * the modules through a fixed chain of filtering and insertion steps, and hands the result to the
 * view on the main thread. Three loading paths share cursor and dedupe state. loadRecommend pages
 * plain modules, loadModuleMore continues the last module's resources once home pages run out, and
 * loadFiltered zips home modules with filter-endpoint resources. A pageType of 2 means the next
 * page and reuses the stored referId cursors, while any other value starts from an empty cursor. A
 * UiStateService wrapped around the view's root shows loading, empty and error screens whose
 * buttons call reload.
 */
package com.evronia.yayagushi.module.home.mvp.presenter;

import android.text.TextUtils;
import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.filter.FilterResInfo;
import com.evronia.yayagushi.model.home.HomeItemInfo;
import com.evronia.yayagushi.model.home.ModuleResInfo;
import com.evronia.yayagushi.model.subject.SubjectListData;
import com.evronia.yayagushi.module.home.mvp.contract.HomeContract;
import com.evronia.yayagushi.module.home.mvp.model.IHomeDataModel;
import com.evronia.yayagushi.module.home.mvp.model.ModuleMoreModel;
import com.evronia.yayagushi.module.subject.mvp.contract.SubjectContract;
import com.evronia.yayagushi.module.subject.mvp.model.SubjectModel;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 首页 P层
 */
public class HomePresenter extends BasePresenter<IHomeDataModel, HomeContract.View> {

    /**
     * 首页接口返回的最后一个模块的 referId
     */
    private String recommendReferId = "";
    /**
     * Chooses which path reload repeats. When true, trimRecommendEntities also records kept entity
     * ids into shownResourceIds so filter results don't repeat items already shown in modules.
     */
    private boolean filterEnabled;
    /**
     * Filter ids of the last loadFiltered call, replayed by reload.
     */
    private String lastFilterIds;
    /**
     * Label ids of the last loadFiltered call, replayed by reload.
     */
    private long lastLabelId;
    private long lastLabelTypeId;
    /**
     * Cache flags and data type of the last load call, replayed by reload.
     */
    private int lastCacheFlags;
    private int lastDataType;
    /**
     * Cursor for loadModuleMore: the referId of the last raw resource it received.
     * resetModuleState empties it on any non-paging recommend load.
     */
    private String moduleReferId = "";
    /**
     * Built once in the constructor; it wraps the root view so content can be swapped for loading,
     * empty or error screens and restored through showOriginal.
     */
    private UiStateService stateService;
    /**
     * Created on the first loadModuleMore call, then released and cleared in onDestroy, so a later
     * call would build a fresh one.
     */
    private ModuleMoreModel moduleMoreModel;
    /**
     * 筛选接口返回的最后一个资源的 referId
     */
    private String lastReferId;
    /**
     * Resource ids already displayed during a filtered session. trimRecommendEntities and
     * isAlreadyShown fill it, and resetShownIds clears it when a non-paging filtered load starts.
     */
    private HashSet<Long> shownResourceIds = new HashSet<>();
    /**
     * Entity ids of the final plain (non-rank, non-recommend) module, so loadModuleMore does not
     * repeat items that module already showed; resetModuleState clears it.
     */
    private HashSet<Long> excludedEntityIds = new HashSet<>();
    /**
     * moduleId of the last module when the server marks it lastModule, else empty; a non-empty
     * value lets an empty next page fall through to loadModuleMore.
     */
    private String lastModuleId;
    /**
     * Whether the final module of the last non-empty page was a rank or recommend module; such
     * modules are never continued through loadModuleMore.
     */
    private boolean lastModuleIsRankOrRecommend;

    public HomePresenter(IHomeDataModel model, HomeContract.View view) {
        super(model, view);
        // The state service must exist before any load starts, because doOnSubscribe and the
        // observers call it directly.
        initStateService(view.getRootView());
    }

    /**
     * 构建首页观察者对象
     */
    private Observable<List<HomeItemInfo.RecommendListInfo>> buildRecommendObservable(int cacheFlags,
                                                                                      final int pageType, long labelId, long labelTypeId) {
        // Home data filtered by the given label ids, with an empty cursor and page size 10. On a
        // next page (pageType 2) the response is still requested but discarded, so a filtered next
        // page only adds filter resources.
        return model.getHomeData(cacheFlags, labelTypeId, labelId, "", 10)
                .subscribeOn(Schedulers.io())//指定上一个操作的线程
                .map(new Function<HomeItemInfo, List<HomeItemInfo.RecommendListInfo>>() {
                    @Override
                    public List<HomeItemInfo.RecommendListInfo> apply(HomeItemInfo homeItemInfo) throws Exception {
                        List<HomeItemInfo.RecommendListInfo> moduleInfoList;
                        if (pageType != 2) {//分页状态下不能拿到RecommendList，程序自动过滤掉
                            moduleInfoList = buildRecommendList(pageType, homeItemInfo);
                        } else {
                            moduleInfoList = new ArrayList<>();
                        }
                        return moduleInfoList;
                    }
                });
    }

    /**
     * 构建 PresentTer 层数据
     */
    private List<HomeItemInfo.RecommendListInfo> buildRecommendList(int pageType, HomeItemInfo homeItemInfo) {
        // Order matters. Attachments are time-filtered before one is picked at random, and the
        // banner entity is inserted before the attach entity so the attach one ends up first.
        // Example: a plain module with six entities, a live banner and an attachment ends as
        // [attach, banner, e1, e2, e3, e4].
        List<HomeItemInfo.BannerListInfo> homeBannerList = homeItemInfo.homeBannerList;
        List<HomeItemInfo.RecommendListInfo> recommendList = homeItemInfo.recommendList;
        //step 1 首页Banner 过滤
        filterBanners(homeBannerList);
        //step 2 修剪们RecommendEntityList
        trimRecommendEntities(recommendList);
        //step 3 过滤模块 Banner
        filterAllBanners(recommendList);
        //step 4 过滤 attach 的开启时间
        filterAttachByTime(recommendList);
        //step 5 保留一个attach数据
        pickRandomAttach(recommendList);
        //step 6 插入随机一个Banner
        insertBannerEntity(recommendList);
        //step 7 将 pictureEntityList 加入entityList 中
        fillPictureEntities(recommendList);
        //step 8 找出attach list 列表插入第一个(排除排行榜列表)
        insertAttachEntity(recommendList);
        //step 9 赋值viewType
        assignViewTypes(recommendList);
        //step 10 加入自动轮播
        addAutoBanner(pageType, homeBannerList, recommendList);
        // Both lists were edited in place, so the returned list is the same object as
        // homeItemInfo.recommendList.
        return recommendList;
    }

    //加入自动轮播
    private void addAutoBanner(int pageType, List<HomeItemInfo.BannerListInfo> autoBannerList, List<HomeItemInfo.RecommendListInfo> recommendList) {
        // The carousel row goes ahead of every module, with viewType 3, only when home banners
        // survive filterBanners, and never on a next page.
        if ((!CollectionsUtil.isEmpty(autoBannerList)) && (pageType != 2)) {
            HomeItemInfo.RecommendListInfo entity = new HomeItemInfo.RecommendListInfo();
            entity.autoBannerList = autoBannerList;
            entity.viewType = 3;
            recommendList.add(0, entity);
        }
    }

    private void initStateService(View rootView) {
        // Both the empty and error screens retry through reload, which replays the last request as
        // a first page.
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("empty", new EmptyPicView(R.drawable.img_no_collection, rootView.getContext().getResources().getString(R.string.tip_cannot_find_content), rootView.getContext().getResources().getString(R.string.tip_try_see_other), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                }))
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reload();
                    }
                }))
                .build();
        stateService.wrap(rootView);
    }

    //剔除掉Ptue以及用户是vip的attach
    private void removeRestrictedContent(HomeItemInfo.AttachRecommendListInfo info) {
        // Removes in place through the iterator: the attachment stays but loses each content item
        // for which bannerIsPtAndUserIsVip is true for its publishType.
        Iterator<HomeItemInfo.ContentListInfo> iterator = info.contentList.iterator();
        while (iterator.hasNext()) {
            HomeItemInfo.ContentListInfo next = iterator.next();
            if (next.bannerIsPtAndUserIsVip(next.publishType)) {
                iterator.remove();
            }
        }
    }

    //随机一个attach
    private void pickRandomAttach(List<HomeItemInfo.RecommendListInfo> recommendList) {
        if (!CollectionsUtil.isEmpty(recommendList)) {
            for (HomeItemInfo.RecommendListInfo listInfo : recommendList) {
                List<HomeItemInfo.AttachRecommendListInfo> attachRecommendList = listInfo.attachRecommendList;
                // Lists of zero or one entry are left as they are. With three entries, nextInt(3)
                // gives 0 to 2 and the list is cut to that single entry, so insertAttachEntity
                // later has only one to choose.
                if (CollectionsUtil.isEmpty(attachRecommendList) || (attachRecommendList.size() <= 1)) {
                    continue;
                }
                int index = new Random().nextInt(attachRecommendList.size());
                HomeItemInfo.AttachRecommendListInfo entity = attachRecommendList.get(index);
                attachRecommendList.clear();
                attachRecommendList.add(entity);
            }
        }
    }

    private void recordEntityIds(boolean lastModule, boolean currentRankOrRecommend, List<HomeItemInfo.RecommendEntityListInfo> recommendEntityList) {
        // Only the final module counts, and only if it is not rank or recommend, because only then
        // can loadModuleMore continue it and need to skip what was already shown.
        if (!currentRankOrRecommend && lastModule && !CollectionsUtil.isEmpty(recommendEntityList)) {
            for (HomeItemInfo.RecommendEntityListInfo entityListInfo : recommendEntityList) {
                excludedEntityIds.add(entityListInfo.id);
            }
        }
    }

    private boolean isAlreadyShown(FilterResInfo.ResourceList resourceList) {
        // Checks and records in one step. The first time an id appears it is added and false is
        // returned, so a resource repeated within one response is kept once. Example: ids 7, 9, 7
        // give false, false, true.
        if (shownResourceIds.contains(resourceList.id)) {
            return true;
        }
        shownResourceIds.add(resourceList.id);
        return false;
    }

    /**
     * 加载专题数据
     */
    public void loadSubjects(int cacheFlags) {
        // A new SubjectModel is built on every call, and its stream is registered through
        // addDisposable like the presenter's other streams.
        addDisposable(new SubjectModel()
                .getSubjectList(cacheFlags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SubjectListData>() {
                    @Override
                    public void accept(SubjectListData subjectListData) throws Exception {
                        // The list only reaches views that also implement the subject view
                        // contract; null data is dropped.
                        if (subjectListData != null && view instanceof SubjectContract.ISubjectView) {
                            ((SubjectContract.ISubjectView) view).showSubjectList(subjectListData);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures are ignored, so no state screen or toast appears for subjects.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * 加载首页数据
     */
    public void loadRecommend(int cacheFlags, final int pageType) {
        // Clears the module continuation state before a fresh load; on a next page the state is
        // kept so the excluded ids and cursor still apply.
        resetModuleState(pageType);
        lastCacheFlags = cacheFlags;
        // Unfiltered home data (label ids 0). A next page sends recommendReferId, which
        // assignViewTypes set from the previous response; any other pageType sends an empty
        // cursor.
        addDisposable(model.getHomeData(cacheFlags, 0, 0
                , pageType == 2 ? recommendReferId : "", 10)
                .subscribeOn(Schedulers.io())//指定上一个操作的线程
                .map(new Function<HomeItemInfo, List<HomeItemInfo.RecommendListInfo>>() {
                    @Override
                    public List<HomeItemInfo.RecommendListInfo> apply(HomeItemInfo homeItemInfo) throws Exception {
                        List<HomeItemInfo.RecommendListInfo> moduleInfoList = buildRecommendList(pageType, homeItemInfo);
                        return moduleInfoList;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Only a first load (pageType 0) covers the screen with the loading view.
                        // This runs on the thread calling loadRecommend, since it sits below
                        // subscribeOn.
                        if (pageType == 0) {
                            stateService.showState("loading");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//消费者的线程为主线程
                .subscribeWith(new DisposableObserver<List<HomeItemInfo.RecommendListInfo>>() {
                    @Override
                    public void onNext(List<HomeItemInfo.RecommendListInfo> recommendList) {
                        handleResult(recommendList);

                    }

                    private void handleResult(List<HomeItemInfo.RecommendListInfo> recommendList) {
                        // Any full-screen state is removed first, so the empty state or list that
                        // follows replaces the loading view.
                        stateService.showOriginal();
                        if (CollectionsUtil.isEmpty(recommendList)) {
                            if ((pageType == 2)) {
                                // An empty next page means the home modules are exhausted. If the
                                // final module was a plain one flagged lastModule, its remaining
                                // resources are fetched 20 at a time from moduleReferId; otherwise
                                // an end-of-list toast is shown.
                                if (!lastModuleIsRankOrRecommend && !TextUtils.isEmpty(lastModuleId)) {
                                    loadModuleMore(cacheFlags, lastModuleId, 20, moduleReferId, pageType);
                                } else if (CollectionsUtil.isEmpty(recommendList) && pageType == 2) {
                                    ToastUtil.showText("到底啦");
                                } else {
                                    stateService.showState("empty");
                                }
                            } else {
                                // An empty first load or refresh shows the empty screen with its
                                // retry button.
                                stateService.showState("empty");
                            }

                        } else {
                            // Continuation depends only on the last module. It is read from the
                            // end, so the carousel row added at index 0 does not affect it.
                            HomeItemInfo.RecommendListInfo lastRecommendListInfo = recommendList.get(recommendList.size() - 1);
                            boolean lastModule = lastRecommendListInfo.lastModule;
                            lastModuleIsRankOrRecommend = lastRecommendListInfo.isRankModule() || lastRecommendListInfo.isRecommendModule();
                            lastModuleId = lastModule ? String.valueOf(lastRecommendListInfo.moduleId) : "";
                            recordEntityIds(lastModule, lastModuleIsRankOrRecommend, lastRecommendListInfo.recommendEntityList);
                            view.showList(recommendList, pageType);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stateService.showOriginal();
                        // A failed first load shows the error screen. Later pages keep the shown
                        // content and show a toast only when the device is offline.
                        if (pageType == 0) {
                            stateService.showState("error");
                        } else {
                            if (!NetUtil.isConnected(MainApplication.getContext())) {
                                ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.tips_net_error));
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 重置模块
     */
    private void resetModuleState(int pageType) {
        // excludedEntityIds builds up across next pages, so each recorded plain last module's
        // items stay excluded until a fresh load.
        if (pageType != 2) {
            moduleReferId = "";
            lastModuleIsRankOrRecommend = false;
            excludedEntityIds.clear();
        }
    }

    public void loadFiltered(int cacheFlags, final int pageType, long labelId, String filterIds, int dataType, long labelTypeId, int pageSize) {
        // Runs before the request, so a first page or refresh starts deduplication from nothing,
        // while a next page keeps the ids already shown.
        resetShownIds(pageType);
        // Cache flags, data type, label ids and filter ids are kept so reload can repeat this request after an
        // error or empty state.
        this.lastLabelTypeId = labelTypeId;
        this.lastLabelId = labelId;
        this.lastFilterIds = filterIds;
        this.lastCacheFlags = cacheFlags;
        this.lastDataType = dataType;
        // zip waits for one emission from each source. The home map, where trimRecommendEntities
        // records module ids when filterEnabled is set, therefore finishes before
        // mergeFilterResources checks filter resources against those ids.
        addDisposable(Observable.zip(buildRecommendObservable(cacheFlags, pageType, labelId, labelTypeId)
                , buildFilterObservable(cacheFlags, pageType, labelId, filterIds, dataType, labelTypeId, pageSize)
                , new BiFunction<List<HomeItemInfo.RecommendListInfo>, List<FilterResInfo.ResourceList>, List<HomeItemInfo.RecommendListInfo>>() {
                    @Override
                    public List<HomeItemInfo.RecommendListInfo> apply(List<HomeItemInfo.RecommendListInfo> recommendListInfos, List<FilterResInfo.ResourceList> resourceLists) throws Exception {
                        List<HomeItemInfo.RecommendListInfo> recommendList = mergeFilterResources(recommendListInfos, resourceLists);
                        return recommendList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//消费者的线程为主线程
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Only a first page (pageType 0) shows the loading view.
                        if (pageType == 0) {
                            stateService.showState("loading");
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<List<HomeItemInfo.RecommendListInfo>>() {
                    @Override
                    public void onNext(List<HomeItemInfo.RecommendListInfo> recommendList) {
                        handleResult(recommendList);
                    }

                    private void handleResult(List<HomeItemInfo.RecommendListInfo> recommendList) {
                        stateService.showOriginal();
                        // Unlike loadRecommend, an empty filtered next page never continues a
                        // module; it only shows the end-of-list toast.
                        if (CollectionsUtil.isEmpty(recommendList)) {
                            if (pageType == 2) {
                                ToastUtil.showText("到底啦");
                            } else {
                                stateService.showState("empty");
                            }
                        } else {
                            view.showList(recommendList, pageType);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        stateService.showOriginal();
                        // Same error policy as loadRecommend: the error screen on a first page,
                        // and an offline toast otherwise.
                        if (pageType == 0) {
                            stateService.showState("error");
                        } else {
                            if (!NetUtil.isConnected(MainApplication.getContext())) {
                                ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.tips_net_error));
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }

    /**
     * 合并筛选接口的资源，跳过已展示过的资源
     */
    private List<HomeItemInfo.RecommendListInfo> mergeFilterResources(List<HomeItemInfo.RecommendListInfo> recommendListInfos, List<FilterResInfo.ResourceList> resourceLists) {
        // An empty filter response leaves lastReferId unchanged, so a later next page resends the
        // previous cursor.
        if (CollectionsUtil.isEmpty(resourceLists)) {
            return recommendListInfos;
        }
        for (FilterResInfo.ResourceList resourceList : resourceLists) {
            // Each unseen resource becomes its own one-entity row appended after the home modules,
            // with the row's viewType taken from resourceType.
            if (isAlreadyShown(resourceList)) {
                continue;
            }
            HomeItemInfo.RecommendListInfo info = new HomeItemInfo.RecommendListInfo();
            info.viewType = resourceList.resourceType;
            ArrayList<HomeItemInfo.RecommendEntityListInfo> lists = new ArrayList<>();
            HomeItemInfo.RecommendEntityListInfo entity = new HomeItemInfo.RecommendEntityListInfo();
            entity.tags = resourceList.tags;
            entity.id = resourceList.id;
            entity.cover = resourceList.cover;
            entity.name = resourceList.name;
            entity.resourceType = resourceList.resourceType;
            lists.add(entity);
            info.recommendEntityList = lists;
            recommendListInfos.add(info);
        }
        // The cursor comes from the last raw resource even if that resource was skipped as already
        // shown, so paging moves past duplicates.
        lastReferId = resourceLists.get(resourceLists.size() - 1).referId;
        return recommendListInfos;
    }

    private Observable<List<FilterResInfo.ResourceList>> buildFilterObservable(int cacheFlags, int pageType, long labelId, String filterIds, int dataType, long labelTypeId, int pageSize) {
        // The filter endpoint takes label ids as strings. Only a next page sends lastReferId;
        // other pages start from an empty cursor.
        return model
                .getFilterResources(cacheFlags, String.valueOf(labelId), String.valueOf(labelTypeId), filterIds, dataType, pageType == 2 ? lastReferId : "", pageSize)
                .subscribeOn(Schedulers.io())//指定上一个操作的线程
                .map(new Function<FilterResInfo, List<FilterResInfo.ResourceList>>() {
                    @Override
                    public List<FilterResInfo.ResourceList> apply(FilterResInfo result) throws Exception {
                        // A missing or empty resourceList becomes an empty list, so zip still
                        // receives a value and the merge returns the home modules unchanged.
                        if (!CollectionsUtil.isEmpty(result.resourceList)) {
                            return result.resourceList;
                        }
                        return new ArrayList<>();
                    }
                });
    }

    private void resetShownIds(int pageType) {
        // Only a next page (pageType 2) keeps the ids.
        if (pageType != 2) {
            shownResourceIds.clear();
        }
    }

    public void loadModuleMore(int cacheFlags, String moduleId, int pageSize, String referId, final int pageType) {
        // Built lazily because only the continuation path needs it.
        if (moduleMoreModel == null) {
            moduleMoreModel = new ModuleMoreModel();
        }
        Disposable subscribe = moduleMoreModel.getModuleResources(cacheFlags, moduleId, pageSize, referId)
                .subscribeOn(Schedulers.io())//指定上一个操作的线程
                .observeOn(AndroidSchedulers.mainThread())//消费者的线程为主线程
                .subscribe(new Consumer<ModuleResInfo>() {
                    @Override
                    public void accept(ModuleResInfo resInfo) throws Exception {
                        handle(resInfo);
                    }

                    private void handle(ModuleResInfo moduleResInfo) {
                        // A null response or empty resource list shows the end-of-list toast on a
                        // next page and nothing otherwise. A non-empty response is passed to the
                        // view even when every item is excluded, in which case the list is empty.
                        if (moduleResInfo != null && !CollectionsUtil.isEmpty(moduleResInfo.resourceList)) {
                            List<ModuleResInfo.ModuleResList> resourceList = moduleResInfo.resourceList;
                            List<HomeItemInfo.RecommendListInfo> mResultList = new ArrayList<>();
                            for (ModuleResInfo.ModuleResList moduleResList : resourceList) {
                                if (excludedEntityIds.contains(moduleResList.id)) {//排除在模块数据里出现过的资源
                                    continue;
                                }
                                // Each kept resource becomes a one-entity row whose viewType is
                                // its resourceType, the same shape mergeFilterResources builds.
                                HomeItemInfo.RecommendListInfo listModule = new HomeItemInfo.RecommendListInfo();
                                listModule.viewType = moduleResList.resourceType;
                                HomeItemInfo.RecommendEntityListInfo entity = new HomeItemInfo.RecommendEntityListInfo();
                                entity.id = moduleResList.id;
                                entity.name = moduleResList.name;
                                entity.cover = moduleResList.cover;
                                entity.resourceType = moduleResList.resourceType;
                                entity.tags = moduleResList.tags;
                                List<HomeItemInfo.RecommendEntityListInfo> entityList = new ArrayList<>();
                                entityList.add(entity);
                                listModule.recommendEntityList = entityList;
                                mResultList.add(listModule);
                            }
                            // The cursor becomes the referId of the last resource in the raw
                            // response. It moves even when every resource is excluded.
                            moduleReferId = resourceList.get(resourceList.size() - 1).referId;
                            view.showList(mResultList, pageType);
                        } else if (pageType == 2) {
                            ToastUtil.showText("到底啦");
                        }

                    }


                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure only shows a toast, and only when offline; the screen's state
                        // is left untouched.
                        if (!NetUtil.isConnected(MainApplication.getContext())) {
                            ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.tips_net_error));
                        }
                    }
                });
        addDisposable(subscribe);
    }

    //添加数据进去attachList
    private void insertAttachEntity(List<HomeItemInfo.RecommendListInfo> recommendList) {
        if (!CollectionsUtil.isEmpty(recommendList)) {
            for (HomeItemInfo.RecommendListInfo listInfo : recommendList) {
                // Rank and recommend modules never get an attach entry, matching
                // insertBannerEntity.
                if (listInfo.isRecommendModule() || listInfo.isRankModule()) {
                    continue;
                }
                List<HomeItemInfo.AttachRecommendListInfo> attachRecommendList = listInfo.attachRecommendList;
                List<HomeItemInfo.RecommendEntityListInfo> recommendEntityList = listInfo.recommendEntityList;
                HomeItemInfo.RecommendEntityListInfo entity = new HomeItemInfo.RecommendEntityListInfo();
                if (!CollectionsUtil.isEmpty(attachRecommendList)) {
                    // After pickRandomAttach a non-empty list holds a single attachment, so
                    // nextInt returns 0 here.
                    int i = new Random().nextInt(attachRecommendList.size());
                    HomeItemInfo.AttachRecommendListInfo attachRecommendListInfo = attachRecommendList.get(i);
                    List<HomeItemInfo.ContentListInfo> contentList = attachRecommendListInfo.contentList;
                    // An attachment whose content was all removed by removeRestrictedContent is
                    // skipped, so the module gets no attach entry.
                    if (CollectionsUtil.isEmpty(contentList)) {
                        continue;
                    }
                    entity.viewType = 5;
                    entity.attachInfoList = new ArrayList<>(contentList);
                    entity.id = attachRecommendListInfo.id;
                    // Inserted at index 0 after insertBannerEntity ran, so it ends up ahead of the
                    // banner entity.
                    recommendEntityList.add(0, entity);
                }
            }
        }
    }

    private void reload() {
        // The retry follows filterEnabled at the time of the click, whichever path the failed
        // request used.
        if (filterEnabled) {
            // A retry always asks for the first page (pageType 0) with 40 items, reusing the last
            // cache flags, data type, label ids and filter ids.
            loadFiltered(lastCacheFlags, 0, lastLabelId, lastFilterIds, lastDataType, lastLabelTypeId, 40);
        } else {
            // Retries the unfiltered feed as a first page with the last cache flags.
            loadRecommend(lastCacheFlags, 0);
        }
    }

    //插入随机一个Banner进入entityList
    private void insertBannerEntity(List<HomeItemInfo.RecommendListInfo> recommendList) {
        if (!CollectionsUtil.isEmpty(recommendList)) {
            for (HomeItemInfo.RecommendListInfo listInfo : recommendList) {
                if (listInfo.isRankModule() || listInfo.isRecommendModule()) {
                    continue;
                }
                List<HomeItemInfo.BannerListInfo> bannerList = listInfo.bannerList;
                List<HomeItemInfo.RecommendEntityListInfo> recommendEntityList = listInfo.recommendEntityList;
                // An entity with viewType 3 and the module name is inserted even when no banner
                // survived filtering; in that case it has no id, title or cover.
                HomeItemInfo.RecommendEntityListInfo entity = new HomeItemInfo.RecommendEntityListInfo();
                entity.viewType = 3;
                entity.moduleName = listInfo.moduleName;
                if (!CollectionsUtil.isEmpty(bannerList)) {
                    // A random surviving banner fills the entity, with its title used as the name.
                    int i = new Random().nextInt(bannerList.size());
                    HomeItemInfo.BannerListInfo bannerListInfo = bannerList.get(i);
                    entity.id = bannerListInfo.id;
                    entity.name = bannerListInfo.title;
                    entity.cover = bannerListInfo.cover;
                    entity.publishType = bannerListInfo.publishType;
                    entity.publishValue = bannerListInfo.publishValue;

                }
                recommendEntityList.add(0, entity);
            }
        }
    }

    //将 pictureEntityList 加入entityList 中
    private void fillPictureEntities(List<HomeItemInfo.RecommendListInfo> recommendList) {
        if (!CollectionsUtil.isEmpty(recommendList)) {
            for (HomeItemInfo.RecommendListInfo listInfo : recommendList) {
                // Picture entries are appended after the existing entities, with subTitle used as
                // the name. A recommend module only reaches this step if it has pictures.
                List<HomeItemInfo.PictureEntityList> pictureEntityList = listInfo.pictureEntityList;
                if (CollectionsUtil.isEmpty(pictureEntityList)) {
                    continue;
                }
                List<HomeItemInfo.RecommendEntityListInfo> entityList = listInfo.recommendEntityList;
                for (HomeItemInfo.PictureEntityList entityListInfo : pictureEntityList) {
                    HomeItemInfo.RecommendEntityListInfo entity = new HomeItemInfo.RecommendEntityListInfo();
                    entity.id = entityListInfo.id;
                    entity.publishType = entityListInfo.publishType;
                    entity.publishValue = entityListInfo.publishValue;
                    entity.cover = entityListInfo.cover;
                    entity.name = entityListInfo.subTitle;
                    entityList.add(entity);
                }
            }
        }
    }

    //赋值viewType
    private void assignViewTypes(List<HomeItemInfo.RecommendListInfo> recommendList) {
        if (!CollectionsUtil.isEmpty(recommendList)) {
            for (HomeItemInfo.RecommendListInfo listInfo : recommendList) {
                // Rank rows get 4, recommend rows 6, and all other rows 5.
                int viewType = 5;
                if (listInfo.isRankModule()) {
                    viewType = 4;
                } else if (listInfo.isRecommendModule()) {
                    viewType = 6;
                }
                listInfo.viewType = viewType;
                // The referId of the last module becomes loadRecommend's next-page cursor; an
                // empty list leaves the old cursor in place.
                if (recommendList.indexOf(listInfo) == (recommendList.size() - 1)) {
                    recommendReferId = listInfo.referId;
                }
            }
        }
    }

    //过滤attach的开启时间
    private void filterAttachByTime(List<HomeItemInfo.RecommendListInfo> recommendList) {
        if (!CollectionsUtil.isEmpty(recommendList)) {
            for (HomeItemInfo.RecommendListInfo listInfo : recommendList) {
                // Expired attachments are dropped, and the rest lose restricted content items,
                // before pickRandomAttach chooses among what is left.
                Iterator<HomeItemInfo.AttachRecommendListInfo> iterator = listInfo.attachRecommendList.iterator();
                while (iterator.hasNext()) {
                    HomeItemInfo.AttachRecommendListInfo infoList = iterator.next();
                    if (!infoList.bannerShowTimeIsEffective(infoList.startTime, infoList.endTime)) {
                        iterator.remove();
                    } else {
                        removeRestrictedContent(infoList);
                    }
                }
            }
        }
    }

    //过滤模块 Banner
    private void filterAllBanners(List<HomeItemInfo.RecommendListInfo> recommendList) {
        if (!CollectionsUtil.isEmpty(recommendList)) {
            for (HomeItemInfo.RecommendListInfo listInfo : recommendList) {
                // Each module's own banner list gets the same time and publish-type filter as the
                // home banners.
                filterBanners(listInfo.bannerList);
            }
        }
    }

    //修剪掉RecommendList 数量不足4的模块
    private void trimRecommendEntities(List<HomeItemInfo.RecommendListInfo> recommendList) {
        if (!CollectionsUtil.isEmpty(recommendList)) {
            Iterator<HomeItemInfo.RecommendListInfo> iterator = recommendList.iterator();
            while (iterator.hasNext()) {
                HomeItemInfo.RecommendListInfo listInfo = iterator.next();
                //排行榜的字段时entityList,recommend的字段为picture
                if (!listInfo.isRecommendModule()) {
                    List<HomeItemInfo.RecommendEntityListInfo> recommendEntityList = listInfo.recommendEntityList;
                    // A non-recommend module needs at least four entities. With fewer the whole
                    // module is removed, and with more only the first four are kept. Example: six
                    // entities become four, and three remove the module.
                    if (CollectionsUtil.isEmpty(recommendEntityList) || recommendEntityList.size() < 4) {
                        iterator.remove();
                    } else {
                        recommendEntityList = recommendEntityList.subList(0, 4);
                        listInfo.recommendEntityList = recommendEntityList;
                        for (HomeItemInfo.RecommendEntityListInfo entityListInfo : listInfo.recommendEntityList) {
                            // Each kept entity's viewType is its resourceType. In filter mode its
                            // id is also recorded so filter results skip it.
                            entityListInfo.viewType = entityListInfo.resourceType;
                            if (filterEnabled) {
                                shownResourceIds.add(entityListInfo.id);
                            }
                        }
                    }
                } else if (CollectionsUtil.isEmpty(listInfo.pictureEntityList)) {
                    // A recommend module is kept only if it has pictures, which
                    // fillPictureEntities later turns into entities.
                    iterator.remove();
                }
            }
        }
    }

    //首页Banner过滤
    private void filterBanners(List<HomeItemInfo.BannerListInfo> homeBannerList) {
        if (!CollectionsUtil.isEmpty(homeBannerList)) {
            Iterator<HomeItemInfo.BannerListInfo> iterator = homeBannerList.iterator();
            while (iterator.hasNext()) {
                HomeItemInfo.BannerListInfo bannerListInfo = iterator.next();
                // A banner is dropped when its show window is not current or when
                // bannerIsPtAndUserIsVip holds for its publish type.
                if (!bannerListInfo.bannerShowTimeIsEffective(bannerListInfo.startTime, bannerListInfo.endTime)
                        || bannerListInfo.bannerIsPtAndUserIsVip(bannerListInfo.publishType)) {
                    iterator.remove();
                }

            }
        }
    }

    public void setFilterEnabled(boolean enabled) {
        // Must be set before loading, since trimRecommendEntities reads it while processing a
        // response and reload reads it on retry.
        this.filterEnabled = enabled;
    }

    @Override
    public void onDestroy() {
        // After the base cleanup, the state service and the lazily built module model are
        // released; the model is nulled so it is not released twice.
        super.onDestroy();
        if (stateService != null) {
            stateService.release();
        }
        if (moduleMoreModel != null) {
            moduleMoreModel.release();
            moduleMoreModel = null;
        }
    }


}

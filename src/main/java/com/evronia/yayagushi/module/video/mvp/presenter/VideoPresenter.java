/*
 * Loads a video resource for the video screen and maps each outcome onto either the view callbacks
 * or a UiStateService that shows loading, offline, error and empty states over the view's state
 * container. loadVideo zips the resource detail set with the chapter list, then zips that with
 * price info. When the device is online, it copies the price strategy onto the detail, marks each
 * chapter free or paid, and may reverse the chapter order before handing a VideoInfo to the view.
 * The two chapter-detail loaders report through showChapterDetail with an error code instead.
 * onDestroy releases the state service.
 */
package com.evronia.yayagushi.module.video.mvp.presenter;

import android.text.TextUtils;
import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.model.video.VideoInfo;
import com.evronia.yayagushi.module.video.mvp.contract.VideoContract;
import com.evronia.yayagushi.module.video.mvp.model.IVideoModel;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.stateview.EmptyView;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;
import com.evronia.yayagushi.view.stateview.OfflineView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoPresenter extends BasePresenter<IVideoModel, VideoContract.View> {

    /**
     * Built once in the constructor with the four state names that loadVideo passes to showState;
     * released in onDestroy.
     */
    private UiStateService stateService;

    /**
     * Last requested resource id and sort type, kept so the retry buttons reload the same video.
     */
    private long resourceId;
    private int sortType;

    public VideoPresenter(IVideoModel model, VideoContract.View view) {
        super(model, view);
        // The state views are set up from the view passed here, so getStateView must already
        // return its container when the presenter is constructed.
        initStateService(view.getStateView());
    }

    private void initStateService(View parent) {
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("offline", new OfflineView())
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The retry always uses cacheModel 0, page 1 and size 200, whatever the
                        // original call passed.
                        loadVideo(true, 0, resourceId, sortType, 1, 200);
                    }
                }))
                .addState("empty", new EmptyView(Utils.getStringById(R.string.video_no_resource), "",  new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retrying from the empty state uses the same fixed arguments as the error
                        // retry and reads resourceId and sortType at click time, so it follows the
                        // latest loadVideo call.
                        loadVideo(true, 0, resourceId, sortType, 1, 200);
                    }
                }))
                .build();
        // Hands the view's state container to the service; the showState and showOriginal calls in
        // loadVideo act on it.
        stateService.wrap(parent);
    }

    /**
     * Copies the price strategy onto the resource detail; a null detail set or null detail leaves
     * it untouched, and priceInfo is only read once both exist.
     */
    private void applyStrategy(ResourceDetailSet detailSet, PriceInfo priceInfo) {
        if (detailSet != null) {
            ResourceDetail resourceDetail = detailSet.getResourceDetail();
            if (resourceDetail != null)
                resourceDetail.strategy = priceInfo.strategy;
        }
    }

    private void sortChapters(ResourceDetailSet detailSet, List<ChapterItem> chapterItemList) {
        if (detailSet != null) {
            ResourceDetail resourceDetail = detailSet.getResourceDetail();
            // Reorders only when the server's own sortType on the resource detail is 1 (not the
            // sortType requested in loadVideo) and the list is non-empty, sorting in place by
            // section descending: sections 1, 2, 3 become 3, 2, 1.
            if (resourceDetail != null && resourceDetail.sortType == 1 && !CollectionsUtil.isEmpty(chapterItemList)) {
                Collections.sort(chapterItemList, new Comparator<ChapterItem>() {
                    @Override
                    public int compare(ChapterItem item1, ChapterItem item2) {
                        int diff = item2.section - item1.section;
                        return diff;
                    }
                });
            }
        }
    }

    /**
     * Sets each chapter's strategy, payType and buyType from the price info, or zeroes all three
     * for chapters whose section appears in the parsed free list.
     */
    private void markChapterPayment(List<ChapterItem> chapterItemList, PriceInfo priceInfo) {
        List<String> freeList = Utils.parseRangeList(priceInfo.freeChapters);
        if (!CollectionsUtil.isEmpty(chapterItemList)) {
            for (int i = 0; i < chapterItemList.size(); i++) {
                ChapterItem chapterItem = chapterItemList.get(i);
                if (!CollectionsUtil.isEmpty(freeList)) {
                    // Each non-matching free entry writes the paid values, and a match overwrites
                    // them with zeros and stops, so a chapter ends free exactly when some entry
                    // matches. For example, free list 1,2 with section 2 gives paid at j=0, then
                    // free at j=1. An entry that is not a whole number makes parseInt throw, which
                    // fails the zip and shows the error state.
                    for (int j = 0; j < freeList.size(); j++) {
                        //是免费集
                        if (Integer.parseInt(freeList.get(j)) == chapterItem.section) {
                            chapterItem.strategy = 0L;
                            chapterItem.payType = 0;
                            chapterItem.buyType = 0;
                            break;
                        } else {
                            chapterItem.strategy = priceInfo.strategy;
                            chapterItem.payType = priceInfo.priceType;
                            // buyType is 1 when priceInfo.buys is null or empty and 2 otherwise;
                            // the branch below uses the same rule.
                            chapterItem.buyType = TextUtils.isEmpty(priceInfo.buys) ? 1 : 2;
                        }
                    }
                } else {
                    chapterItem.strategy = priceInfo.strategy;
                    chapterItem.payType = priceInfo.priceType;
                    chapterItem.buyType = TextUtils.isEmpty(priceInfo.buys) ? 1 : 2;
                }
            }
        }
    }

    /**
     * Fetches one chapter's detail and reports through showChapterDetail with a code: 0 on
     * success; -100001 for a RxThrowableException while offline; that exception's status while
     * online; -1000000 for a null item or any other error.
     */
    public void loadChapterDetail(int cacheFlags, long resourceId, long chapterId) {
        addDisposable(mModel.getChapterDetail(cacheFlags, resourceId, chapterId ,1)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<ChapterDetailItem>() {
            @Override
            public void onNext(ChapterDetailItem chapterDetailItem) {
                if (chapterDetailItem != null) {
                    mView.showChapterDetail(chapterDetailItem, 0);
                } else {
                    mView.showChapterDetail(null, -1000000);
                }
            }
            @Override
            public void onError(Throwable e) {
                if (e instanceof RxThrowableException) {
                    int status = ((RxThrowableException) e).getStatus();
                    // Connectivity is checked when the error arrives, so an offline device
                    // replaces whatever status the server error carried.
                    if (!NetUtil.isConnected(MainApplication.getContext())) {
                        mView.showChapterDetail(null, -100001);
                    } else {
                        mView.showChapterDetail(null, status);
                    }
                } else {
                    mView.showChapterDetail(null, -1000000);
                }
            }
            @Override
            public void onComplete() {
            }
        }));
    }

    public void loadVideo(boolean showLoadingUI, int cacheModel, long resourceId, int sortType, int pageNum, int pageSize) {
        // Stored before any request starts, so the retry listeners reuse these values even when
        // this load fails.
        this.resourceId = resourceId;
        this.sortType = sortType;
        // zip emits one VideoInfo only after both the detail set and the chapter list have
        // emitted; an error from either ends the whole load in onError.
        Observable<VideoInfo> videoInfoObservable = Observable.zip(ServerFactory.getResourceServer().getResourceDetailSet(cacheModel, resourceId),
                ServerFactory.getResourceServer().getChapterList(cacheModel, resourceId, sortType, pageNum, pageSize),
                new BiFunction<ResourceDetailSet, List<ChapterItem>, VideoInfo>() {
            @Override
            public VideoInfo apply(ResourceDetailSet resourceDetailSet, List<ChapterItem> chapterItemList) throws Exception {
                return new VideoInfo(chapterItemList, resourceDetailSet);
            }
        });
        // Price info is requested with resource type 100 and paired with the VideoInfo, so nothing
        // reaches the view until the price has arrived too.
        Observable<VideoInfo> combineObservable = Observable.zip(videoInfoObservable,
                mModel.getPriceInfo(resourceId, 100),
                new BiFunction<VideoInfo, PriceInfo, VideoInfo>() {
                    @Override
                    public VideoInfo apply(VideoInfo videoInfo, PriceInfo priceInfo) throws Exception {
                        // When offline, the VideoInfo passes through without strategy, payment
                        // marks or reordering. Payment marks are set before sortChapters, which
                        // only moves items, so each chapter keeps its own marks.
                        if (NetUtil.isConnected(MainApplication.getContext())) {
                            applyStrategy(videoInfo.mResourceDetailSet, priceInfo);
                            markChapterPayment(videoInfo.mChapterItemList, priceInfo);
                            sortChapters(videoInfo.mResourceDetailSet, videoInfo.mChapterItemList);
                        }
                        return videoInfo;
                    }
                });
        // doOnSubscribe runs on the scheduler of the subscribeOn placed after it, the main thread,
        // so the loading state is shown there while the requests themselves subscribe on io.
        addDisposable(combineObservable.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if (showLoadingUI) {
                    stateService.showState("loading");
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<VideoInfo>() {
            @Override
            public void onNext(VideoInfo videoInfo) {
                // A missing or empty chapter list counts as no content and shows the empty state,
                // whose button retries.
                if (videoInfo != null && !CollectionsUtil.isEmpty(videoInfo.mChapterItemList)) {
                    stateService.showOriginal();
                    mView.showVideoInfo(videoInfo);
                } else {
                    stateService.showState("empty");
                }
            }
            @Override
            public void onError(Throwable e) {
                if (e instanceof RxThrowableException) {
                    int status = ((RxThrowableException) e).getStatus();
                    // Status 11002 alone selects the offline view. Every other failure, including
                    // errors that are not RxThrowableException, shows the error view with its
                    // retry button.
                    if (status == 11002) {
                        stateService.showState("offline");
                    } else {
                        stateService.showState("error");
                    }
                } else {
                    stateService.showState("error");
                }
            }
            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Fetches the chapter detail and the price info in parallel but passes on only the detail. The
     * price result is dropped, so it only delays the callback and, if it fails, turns the call
     * into an error. Error codes match loadChapterDetail.
     */
    public void loadChapterDetailWithPrice(int cacheFlags, long resourceId, long chapterId) {
        addDisposable(Observable.zip(mModel.getChapterDetail(cacheFlags, resourceId, chapterId, 1),
                mModel.getPriceInfo(resourceId, 100),
                new BiFunction<ChapterDetailItem, PriceInfo, ChapterDetailItem>() {
                    @Override
                    public ChapterDetailItem apply(ChapterDetailItem chapterDetailItem, PriceInfo priceInfo) throws Exception {
                        return chapterDetailItem;
                    }
                })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<ChapterDetailItem>() {
            @Override
            public void onNext(ChapterDetailItem chapterDetailItem) {
                if (chapterDetailItem != null) {
                    mView.showChapterDetail(chapterDetailItem, 0);
                } else {
                    mView.showChapterDetail(null, -1000000);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof RxThrowableException) {
                    int status = ((RxThrowableException) e).getStatus();
                    if (!NetUtil.isConnected(MainApplication.getContext())) {
                        mView.showChapterDetail(null, -100001);
                    } else {
                        mView.showChapterDetail(null, status);
                    }
                } else {
                    mView.showChapterDetail(null, -1000000);
                }
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Releases the state service built in the constructor, after the base presenter's own
     * teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateService != null) {
            stateService.release();
        }
    }
}

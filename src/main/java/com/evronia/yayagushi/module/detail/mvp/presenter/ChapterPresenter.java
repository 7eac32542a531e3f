/*
 * Pages a resource's chapter list into ChapterContract.View and keeps playList, a list of
 * MusicItem wrappers in the same order. loadPage replaces everything starting at a given page.
 * loadPrevPage and loadNextPage extend the shown window by one page, using currentPage as the
 * earliest loaded page and lastLoadedPage as the latest. Each request runs on io and maps
 * ChapterItem to ResourceChapterItem, then updates playList on main before the view call, so both
 * lists change together. loadPage has to run first because it stores the pageSize the other two
 * reuse.
 */
package com.evronia.yayagushi.module.detail.mvp.presenter;

import android.view.View;

import androidx.annotation.NonNull;

import dalsanex.ixrovik.mediaplayer.base.MusicItem;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ChapterItem;
import com.evronia.yayagushi.model.resource.ResourceChapterItem;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.module.detail.mvp.contract.ChapterContract;
import com.evronia.yayagushi.module.detail.mvp.model.IDetailDataModel;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.view.stateview.TextLoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChapterPresenter extends BasePresenter<IDetailDataModel, ChapterContract.View> {
    private UiStateService stateService;
    /**
     * Source of the id, sort type, and the name, type, cover and strategy copied into each built
     * item; buildChapterItems reads its fields, so it has to be non-null whenever a page loads.
     */
    private ResourceDetail resourceDetail;
    private long resourceId;
    private int sortType;
    /**
     * Earliest page in the shown window; loadPrevPage moves it down by one, never below 1.
     */
    private int currentPage = 1;
    /**
     * Latest page in the shown window; set by a successful loadPage or a page-1 reload, and
     * advanced by loadNextPage.
     */
    private int lastLoadedPage = 1;
    /**
     * Stays 0 until loadPage stores it; the previous and next loads reuse it.
     */
    private int pageSize;
    /**
     * One MusicItem per shown chapter, in display order, handed out live by getPlayList.
     */
    private List<MusicItem<?>> playList;

    public ChapterPresenter(IDetailDataModel iModel, ChapterContract.View iView, ResourceDetail resourceDetail) {
        super(iModel, iView);
        this.resourceDetail = resourceDetail;
        this.resourceId = resourceDetail == null ? 0 : resourceDetail.id;
        this.sortType = resourceDetail == null ? 0 : resourceDetail.sortType;
        this.playList = new ArrayList<>();
        initStateView(iView.getContentView());
    }

    private void initStateView(View rootView) {
        stateService = new UiStateService.Builder()
                .addState("loading", new TextLoadingView(rootView.getContext().getString(R.string.detail_chapter_loading_text)))
                .addState("offline", new TextLoadingView(rootView.getContext().getString(R.string.tips_offline)))
                .addState("empty", new TextLoadingView(rootView.getContext().getString(R.string.detail_chapter_empty)))
                .addState("error", new TextLoadingView(rootView.getContext().getString(R.string.detail_chapter_error_text),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retries at the current value of currentPage, which earlier
                                // loadPrevPage calls may have lowered below the page first given
                                // to loadPage.
                                loadPage(currentPage, pageSize);
                            }
                        }))
                .build();

        stateService.wrap(rootView);
    }

    /**
     * 加载章节列表
     * @param page 加载的页号
     * @param pageSize 加载页的资源下集的大小
     */
    public void loadPage(int page, int pageSize) {
        // Clamps the stored page to at least 1, so 0 or -3 become 1.
        currentPage = page < 1 ? 1 : page;
        this.pageSize = pageSize;

        // Full loads always use cacheModel 273. Only loadPrevPage switches to 256, for page 1.
        addDisposable(model.getChapters(273, resourceId, page, pageSize, sortType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs on the calling thread because it comes after subscribeOn, so
                        // loading shows before the request starts.
                        stateService.showState("loading");
                    }
                })
                .map(new Function<List<ChapterItem>, List<ResourceChapterItem>>() {
                    @Override
                    public List<ResourceChapterItem> apply(List<ChapterItem> chapterItems) throws Exception {
                        // Each built item carries currentPage as its page number.
                        return buildChapterItems(chapterItems, currentPage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<ResourceChapterItem>>() {
                    @Override
                    public void accept(List<ResourceChapterItem> resourceChapterItems) throws Exception {
                        // playList is rebuilt on main before the view updates, so a full
                        // load replaces it rather than extending it.
                        playList.clear();
                        for (ResourceChapterItem chapterItem : resourceChapterItems) {
                            playList.add(new MusicItem<ResourceChapterItem>(1, chapterItem));
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<List<ResourceChapterItem>>() {
                    @Override
                    public void onNext(List<ResourceChapterItem> result) {
                        stateService.showOriginal();
                        // A successful full load also sets the latest page, so the next
                        // loadNextPage asks for the page after it; for example, loadPage(3, 20)
                        // then loadNextPage requests page 4.
                        lastLoadedPage = currentPage;
                        // An empty page shows the empty state and skips showChapters, although
                        // playList has already been cleared.
                        if (result.isEmpty()) {
                            stateService.showState("empty");
                        } else {
                            // Always false here; only a page-1 reload from loadPrevPage passes
                            // true.
                            view.showChapters(false, result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // RxThrowableException statuses 11001 and 11002 show the offline state;
                        // any other status or exception type shows the error state, whose click
                        // retries.
                        if (e instanceof RxThrowableException) {
                            RxThrowableException exception = (RxThrowableException) e;
                            if (exception.getStatus() == 11001 || exception.getStatus() == 11002) {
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

    @NonNull
    private List<ResourceChapterItem> buildChapterItems(List<ChapterItem> chapterItems, int page) {
        List<ResourceChapterItem> listItem = new ArrayList<>();
        for (ChapterItem item : chapterItems) {
            item.strategy = resourceDetail.strategy;
            listItem.add(new ResourceChapterItem(resourceId, resourceDetail.name,
                    resourceDetail.resourceType, resourceDetail.isInteration,
                    resourceDetail.cover, page, item));
        }
        return listItem;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateService != null) {
            stateService.release();
        }
    }

    /**
     * 加载上页内容
     */
    public void loadPrevPage() {
        // At page 1 the counter stays put, so the call reloads page 1 rather than going below it.
        if (currentPage > 1) {
            currentPage--;
        }

        // 第一页使用256类型请求，其余页使用273
        int cacheModel = currentPage == 1 ? 256 : 273;
        // The page size here is the pageSize from loadPage.
        addDisposable(model.getChapters(cacheModel, resourceId, currentPage, pageSize, sortType)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<ChapterItem>, List<ResourceChapterItem>>() {
                    @Override
                    public List<ResourceChapterItem> apply(List<ChapterItem> chapterItems) throws Exception {
                        return buildChapterItems(chapterItems, currentPage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<ResourceChapterItem>>() {
                    @Override
                    public void accept(List<ResourceChapterItem> resourceChapterItems) throws Exception {
                        // Page 1 replaces playList, matching showChapters below; any other page is
                        // inserted at the front.
                        if (currentPage == 1) {
                            playList.clear();
                            for (ResourceChapterItem chapterItem : resourceChapterItems) {
                                playList.add(new MusicItem<ResourceChapterItem>(1, chapterItem));
                            }
                        } else {
                            // Inserting back to front at index 0 keeps the page's own order: for
                            // [a, b, c] the inserts are c, b, a, which leaves a, b, c ahead of the
                            // older items.
                            for (int i = resourceChapterItems.size() - 1; i >= 0; i--) {
                                playList.add(0, new MusicItem<ResourceChapterItem>(1, resourceChapterItems.get(i)));
                            }
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<List<ResourceChapterItem>>() {
                    @Override
                    public void onNext(List<ResourceChapterItem> result) {
                        // Reaching page 1 replaces the shown list and resets lastLoadedPage to 1,
                        // so the next loadNextPage asks for page 2 even if later pages were shown
                        // before.
                        if (currentPage == 1) {
                            view.showChapters(true, result);
                            lastLoadedPage = currentPage;
                        } else {
                            view.prependChapters(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Adds back the decrement unless currentPage is 1; for example, a failed
                        // request for page 3 returns currentPage from 3 to 4.
                        if (currentPage != 1) {
                            currentPage++;
                        }
                        view.onPrevLoadFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * 加载下页内容
     */
    public void loadNextPage() {
        // Moves the latest page before the request, so the request and the map below both use the
        // new number; for example, lastLoadedPage 3 requests page 4.
        lastLoadedPage++;
        addDisposable(model.getChapters(273, resourceId, lastLoadedPage, pageSize, sortType)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<ChapterItem>, List<ResourceChapterItem>>() {
                    @Override
                    public List<ResourceChapterItem> apply(List<ChapterItem> chapterItems) throws Exception {
                        return buildChapterItems(chapterItems, lastLoadedPage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<ResourceChapterItem>>() {
                    @Override
                    public void accept(List<ResourceChapterItem> resourceChapterItems) throws Exception {
                        // Appended on main before appendChapters runs, which keeps playList in step
                        // with the shown list.
                        for (ResourceChapterItem chapterItem : resourceChapterItems) {
                            playList.add(new MusicItem<ResourceChapterItem>(1, chapterItem));
                        }
                    }
                })
                .subscribeWith(new DisposableObserver<List<ResourceChapterItem>>() {
                    @Override
                    public void onNext(List<ResourceChapterItem> result) {
                        view.appendChapters(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls back the increment so the next call asks for the same page again.
                        lastLoadedPage--;
                        view.onNextLoadFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Returns the live list, not a copy. Loads mutate it on the main thread.
     */
    public List<MusicItem<?>> getPlayList() {
        return playList;
    }
}

/*
 * Runs a search and moves the screen between its loading, empty and error pages. search queries
 * resources and anchors in parallel on the io scheduler, zips both lists into SearchAnthorInfo
 * rows, and handles them on the main thread. The referId field carries paging from one call to the
 * next. Each call disposes the previous one, and retry on the empty and error pages reruns the
 * stored keyword.
 */
package com.evronia.yayagushi.module.search.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.anthor.AnchorInfo;
import com.evronia.yayagushi.model.search.SearchAnthorInfo;
import com.evronia.yayagushi.model.search.SearchInfo;
import com.evronia.yayagushi.module.search.mvp.contract.SearchContract;
import com.evronia.yayagushi.module.search.mvp.model.ISearchDataModel;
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

public class SearchPresenter extends BasePresenter<ISearchDataModel, SearchContract.View> {
    /**
     * Built once in the constructor; it swaps the wrapped view between the three state pages and
     * the original content.
     */
    private UiStateService stateService;
    /**
     * Paging reference for the resource query: emptied for a fresh search and replaced after each
     * successful response.
     */
    private String referId;
    private String keyword;
    /**
     * Kept so that a new call can cancel a search that is still running.
     */
    private Disposable searchDisposable;

    public SearchPresenter(ISearchDataModel model, SearchContract.View rootView) {
        this(model, rootView, 0);
    }

    public SearchPresenter(ISearchDataModel model, SearchContract.View rootView, int topPadding) {
        super(model, rootView);
        // The state pages are built here, so getStateView must already return a view that has a
        // context.
        setupStateViews(rootView.getStateView(), topPadding);
    }

    /**
     * Builds the three state pages and shifts each down by topPadding. It registers them under the
     * keys that showState uses, then wraps the given view.
     */
    private void setupStateViews(View rootView, int topPadding) {
        LoadingView loadingView = new LoadingView();
        EmptyPicView emptyPicView = new EmptyPicView(
                        rootView.getContext().getResources().getString(R.string.tip_cannot_find_content),
                        rootView.getContext().getResources().getString(R.string.tip_try_see_other),
                        new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry runs a first-page load (loadType 0) with the keyword field as it
                    // stands at click time, so the loading and error pages apply again.
                    search(256, 0, keyword, 20);
                }
            }
                );
        ErrorView errorView = new ErrorView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(256, 0, keyword, 20);
            }
        });
        loadingView.setPaddingIncrement(0, topPadding, 0, 0);
        emptyPicView.setPaddingIncrement(0, topPadding, 0, 0);
        errorView.setPaddingIncrement(0, topPadding, 0, 0);
        stateService = new UiStateService.Builder()
                .addState("loading", loadingView)
                .addState("empty", emptyPicView)
                .addState("error", errorView)
                .build();
        stateService.wrap(rootView);
    }

    /**
     * loadType 0 is a first load that uses the loading and error pages. 2 appends the next page.
     * Any other value reloads without the loading page.
     */
    public void search(int cacheFlags, final int loadType, final String keyword, int pageSize) {
        // loadType 2 loads the next page and keeps the previous referId
        if(loadType != 2) {
            referId = "";
        }
        // Stored before the query so that a retry after a failure still has it.
        this.keyword = keyword;
        // Cancelling the earlier search stops a late response from overwriting referId or the list
        // after a newer query.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        // One-slot holder that carries the new referId from the io-thread map to onNext, so the
        // field changes only after both queries succeed.
        final String[] nextReferId = new String[1];
        // zip waits for both queries. An error in either one goes to onError, and the other result
        // is dropped.
        addDisposable(searchDisposable = Observable.zip(model.searchResources(cacheFlags, keyword, pageSize, referId)
                .subscribeOn(Schedulers.io())
                .map(new Function<SearchInfo, List<SearchInfo.SearchResourceItem>>() {
                    @Override
                    public List<SearchInfo.SearchResourceItem> apply(SearchInfo searchInfo) throws Exception {
                        if(searchInfo != null) {
                            // Captured even when the list is empty. A null value here leaves
                            // referId unchanged.
                            nextReferId[0] = searchInfo.referId;
                            if(searchInfo.resourceList != null && searchInfo.resourceList.size() > 0) {
                                return searchInfo.resourceList;
                            }
                        }
                        // Returns an empty list because RxJava 2 operators may not emit null.
                        return new ArrayList<>();
                    }
                })
                ,
                model.searchAnchors(cacheFlags, keyword, pageSize, "")
                        .subscribeOn(Schedulers.io())
                        .map(new Function<AnchorInfo, List<AnchorInfo.AnthorInfoItem>>() {
                            @Override
                            public List<AnchorInfo.AnthorInfoItem> apply(AnchorInfo anchorInfo) throws Exception {
                                if(anchorInfo != null && anchorInfo.announcerList!= null && anchorInfo.announcerList.size() > 0 ) {
                                    return anchorInfo.announcerList;
                                }
                                return new ArrayList<>();
                            }
                        }),
                new BiFunction<List<SearchInfo.SearchResourceItem>, List<AnchorInfo.AnthorInfoItem>, List<SearchAnthorInfo>>() {
                    @Override
                    public List<SearchAnthorInfo> apply(List<SearchInfo.SearchResourceItem> searchResourceItems, List<AnchorInfo.AnthorInfoItem> anthorInfoItems) throws Exception {
                        // Example: 3 anchors and 5 resources on a first load give 6 rows, one
                        // type-1 row holding all 3 anchors followed by 5 type-3 rows; with
                        // loadType 2 only the 5 resource rows remain.
                        List<SearchAnthorInfo> result = new ArrayList<>();
                        if(!CollectionsUtil.isEmpty(anthorInfoItems)) {
                            if(loadType != 2) {
                                result.add(new SearchAnthorInfo(1, null, anthorInfoItems, keyword));
                            }
                        }
                        if(!CollectionsUtil.isEmpty(searchResourceItems)) {
                            for (SearchInfo.SearchResourceItem resourceItem : searchResourceItems) {
                                result.add(new SearchAnthorInfo(3, resourceItem, null, keyword));
                            }
                        }
                        return result;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // Only a first load covers the screen with the loading page; other loads keep the
                // current list visible.
                if(loadType == 0)
                    stateService.showState("loading");
            }
        })
                .subscribeWith(new DisposableObserver<List<SearchAnthorInfo>>() {
                    // Clears any state page first. With loadType 2, an empty page shows a toast
                    // and the list stays as it is. For other loads, an empty result shows the
                    // empty page.
                    public void showSearchResults(List<SearchAnthorInfo> result) {
                        stateService.showOriginal();
                        if(loadType == 2) {
                            if (!CollectionsUtil.isEmpty(result))
                                rootView.showResults(result, loadType);
                            else {
                                ToastUtil.showText("到底啦");
                            }
                        }
                        else if(CollectionsUtil.isEmpty(result)) {
                            stateService.showState("empty");
                        }
                        else {
                            rootView.showResults(result, loadType);
                        }
                    }

                    @Override
                    public void onNext(List<SearchAnthorInfo> searchAnthorInfos) {
                        // referId changes only on success, so a failed next-page call can be
                        // repeated with the same reference.
                        if (nextReferId[0] != null) {
                            referId = nextReferId[0];
                        }
                        showSearchResults(searchAnthorInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A first load shows the error page with its retry. Later loads keep their
                        // content and show a toast only when the device is offline.
                        stateService.showOriginal();
                        if(loadType == 0)
                            stateService.showState("error");
                        else {
                            if(!NetUtil.isConnected(MainApplication.getAppContext()))
                                ToastUtil.showText( MainApplication.getAppContext().getResources().getString(R.string.tips_net_error));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}

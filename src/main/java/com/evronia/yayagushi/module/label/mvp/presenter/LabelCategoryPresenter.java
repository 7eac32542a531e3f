/*
 * Loads the navigation categories for one label type and drives the loading, empty and error
 * overlays around that request. The constructor wraps the view's state view at once, so
 * getStateView must already return a view with a context. Each loadCategory call stores
 * labelTypeId before fetching, which lets the retry buttons of the empty and error states repeat
 * the latest request. Results arrive on the main thread: a null response or an empty label list
 * shows the empty state, otherwise the list and its type go to the view.
 */
package com.evronia.yayagushi.module.label.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.label.CategoryNavInfo;
import com.evronia.yayagushi.module.label.mvp.contract.LabelCategoryContract;
import com.evronia.yayagushi.module.label.mvp.model.ILabelCategoryDataModel;
import com.evronia.yayagushi.view.stateview.EmptyPicView;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LabelCategoryPresenter extends BasePresenter<ILabelCategoryDataModel, LabelCategoryContract.View> {

    /**
     * Overlay controller around the view's state view; built once in the constructor and released
     * in onDestroy.
     */
    private UiStateService stateService;
    private int labelTypeId;

    public LabelCategoryPresenter(ILabelCategoryDataModel model, LabelCategoryContract.View view) {
        super(model, view);
        initStateService(view.getStateView());
    }

    /**
     * Both retry listeners read the labelTypeId field when clicked rather than a value captured
     * now, so they always repeat the most recent request.
     */
    private void initStateService(View targetView) {
        stateService = new UiStateService.Builder().addState("loading",
                new LoadingView())
                .addState("empty",
                        new EmptyPicView(targetView.getContext().getResources().getString(R.string.tip_cannot_find_content),
                                targetView.getContext().getResources().getString(R.string.tip_try_see_other),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadCategory(labelTypeId);
                                    }
                                })).addState("error",
                        new ErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadCategory(labelTypeId);
                            }
                        })).build();
        stateService.wrap(targetView);
    }

    public void loadCategory(int labelTypeId) {
        // Stored before the request so a retry from either overlay reuses it even when this
        // request fails.
        this.labelTypeId = labelTypeId;
        // labelTypeId goes in as the second argument; 272 is passed unchanged as cacheFlags on every
        // call.
        addDisposable(model.loadCategoryNav(272, labelTypeId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Because doOnSubscribe sits below subscribeOn, this runs on the thread
                        // that calls loadCategory, not on the io scheduler.
                        stateService.showState("loading");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CategoryNavInfo>() {
                    @Override
                    public void onNext(CategoryNavInfo navInfo) {
                        // Clears the loading overlay first so either the content or the empty
                        // state replaces it.
                        stateService.showOriginal();
                        if (navInfo != null) {
                            List<CategoryNavInfo.CategoryNavItem> navItemList = navInfo.labelList;
                            if (!CollectionsUtil.isEmpty(navItemList)) {
                                // Only a non-null, non-empty labelList reaches the view; both
                                // other cases fall through to the empty state.
                                view.showCategoryNav(navItemList, navInfo.type);
                            } else {
                                stateService.showState("empty");
                            }
                        } else {
                            stateService.showState("empty");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        stateService.showOriginal();
                        // Any error shows the error view, whose retry reloads the stored
                        // labelTypeId.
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
            // Releases the state overlays after the base presenter's own destroy handling.
            stateService.release();
        }
    }
}

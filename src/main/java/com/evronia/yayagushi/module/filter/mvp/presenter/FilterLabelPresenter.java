/*
 * Loads the filter labels and drives a state layer over the label view. The constructor wraps the
 * view's state view in a UiStateService with loading, empty and error states, and the retry
 * buttons of the empty and error states call loadLabels again. loadLabels checks connectivity,
 * fetches on an io thread and, on the main thread, either hands the labels to the view or switches
 * to the empty or error state. onDestroy releases the state service after the base presenter's
 * cleanup.
 */
package com.evronia.yayagushi.module.filter.mvp.presenter;

import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.filter.FilterLabelData;
import com.evronia.yayagushi.module.filter.mvp.contract.FilterLabelContract;
import com.evronia.yayagushi.module.filter.mvp.model.IFilterLabelDataModel;
import com.evronia.yayagushi.view.stateview.EmptyPicView;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class FilterLabelPresenter extends BasePresenter<IFilterLabelDataModel, FilterLabelContract.View> {

    private UiStateService stateService;

    public FilterLabelPresenter(IFilterLabelDataModel model, FilterLabelContract.View view) {
        super(model, view);

        // The state service is built before any load, so loadLabels can switch states from its
        // first call.
        initStateService(view.getStateView());
    }

    private void initStateService(View view) {
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("empty", new EmptyPicView(view.getContext().getResources().getString(R.string.tip_cannot_find_content), view.getContext().getResources().getString(R.string.tip_try_see_other), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadLabels();
                    }
                }))
                .addState("error", new ErrorView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadLabels();
                    }
                }))
                .build();
        stateService.wrap(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stateService != null) {
            stateService.release();
        }
    }

    public void loadLabels() {
        // Without a connection no request is made, and the error state, whose retry calls
        // loadLabels again, is shown at once.
        if (NetUtil.isConnected(MainApplication.getContext())) {
            // The cache flag value 272 goes unchanged to the model, which passes it on to the
            // server call.
            addDisposable(model.loadLabels(272)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe((Consumer<Disposable>) disposable -> {
                        stateService.showState("loading");
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<FilterLabelData>() {
                        @Override
                        public void onNext(FilterLabelData labelData) {

                            // showOriginal first removes the loading layer; the empty branches
                            // below then cover the view again.
                            stateService.showOriginal();
                            // A null response and one with an empty type list both end in the
                            // empty state, whose retry reloads the labels.
                            if (null != labelData) {
                                if (!CollectionsUtil.isEmpty(labelData.typeList)) {
                                    view.showLabels(labelData);
                                } else {
                                    stateService.showState("empty");
                                }
                            } else {
                                stateService.showState("empty");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every failure, whether from the network or from parsing, ends in the
                            // error state with a retry.
                            stateService.showOriginal();
                            stateService.showState("error");
                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            );
        } else {
            stateService.showOriginal();
            stateService.showState("error");
        }
    }
}

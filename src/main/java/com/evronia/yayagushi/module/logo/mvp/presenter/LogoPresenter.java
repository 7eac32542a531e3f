/*
 * Loads the advert list for a given advert type and routes the outcome to the view. loadLogo asks
 * the model with cache flags 0 on the io scheduler and switches to the main thread. It then calls
 * showAdverts for a non-empty list, or showNoData for an empty list or an error. The subscription
 * is handed to addDisposable from BasePresenter.
 */
package com.evronia.yayagushi.module.logo.mvp.presenter;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.model.logo.LogoInfo;
import com.evronia.yayagushi.module.logo.mvp.contract.LogoContract;
import com.evronia.yayagushi.module.logo.mvp.model.ILogoDataModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class LogoPresenter extends BasePresenter<ILogoDataModel, LogoContract.View> {

    public LogoPresenter(ILogoDataModel model, LogoContract.View rootView) {
        super(model, rootView);
    }

    public void loadLogo(String advertType) {
        // Without a model there is nothing to fetch, so no view callback fires at all.
        if (model == null) {
            return;
        }
        addDisposable(model.fetchLogo(0, advertType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<LogoInfo>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        rootView.showNoData();
                    }

                    @Override
                    public void onNext(LogoInfo logoInfo) {
                        // A null item triggers neither callback, leaving the view as it was.
                        if (logoInfo != null) {
                            if (!CollectionsUtil.isEmpty(logoInfo.advertList)) {
                                rootView.showAdverts(logoInfo.advertList);
                            } else {
                                rootView.showNoData();
                            }
                        }
                    }
                }));
    }
}

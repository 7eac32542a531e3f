/*
 * Runs the account data model's requests off the main thread and hands their results to the view
 * on the main thread. Both subscriptions go to addDisposable, so the presenter holds them rather
 * than the view.
 */
package com.evronia.yayagushi.module.account.mvp.presenter;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.yayagushi.model.account.QiniuToken;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.module.account.mvp.contract.AccountSettingContract;
import com.evronia.yayagushi.module.account.mvp.model.AccountSettingDataModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class AccountSettingPresenter extends BasePresenter<AccountSettingDataModel, AccountSettingContract.View> {

    /**
     * BasePresenter keeps these as model and rootView, which the requests below use.
     */
    public AccountSettingPresenter(AccountSettingDataModel model, AccountSettingContract.View rootView) {
        super(model, rootView);
    }

    /**
     * Loads the signed-in user's details and hands them to the view; a failure leaves the view as it is.
     */
    public void requestData() {
        // subscribeOn moves the request to an io thread; observeOn brings onNext back to the main
        // thread, where the view can be updated.
        addDisposable(model.fetchUserDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserDetail>() {
                    @Override
                    public void onNext(UserDetail userDetail) {
                        // Called once for each item emitted; onComplete then has nothing more to
                        // do.
                        rootView.onUserDetailLoaded(userDetail);
                    }

                    // Left empty so the error stops here instead of reaching RxJava's global error
                    // handler.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Asks for an upload token of the given type; the view gets null when it fails.
     */
    public void requestQiniuToken(int type) {
        addDisposable(model.fetchUploadToken(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<QiniuToken>() {
                    @Override
                    public void onNext(QiniuToken qiniuToken) {
                        rootView.onQiniuTokenLoaded(qiniuToken);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The view must tell null apart from a token, since success and failure
                        // both arrive through onQiniuTokenLoaded.
                        rootView.onQiniuTokenLoaded(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Stops the pending requests; the screens call it when they close.
     */
    public void release() {
        // release adds nothing of its own; all the teardown is BasePresenter's onDestroy.
        onDestroy();
    }
}

package com.layzaudio.lib.arms.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the model and the view of one screen and the subscriptions made for it; onDestroy disposes
 * them all, so no result reaches the view after the screen has gone.
 */
public class BasePresenter<M extends IModel, V extends IView> {

    protected M model;
    protected V view;
    /**
     * The same model and view under the other names the presenters read.
     */
    protected M mModel;
    protected V mView;
    protected V rootView;

    /**
     * Once disposed it disposes at once whatever is added later.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BasePresenter(M model, V view) {
        this.model = model;
        this.mModel = model;
        this.view = view;
        this.mView = view;
        this.rootView = view;
    }

    /**
     * For a presenter that needs no model.
     */
    public BasePresenter(V view) {
        this(null, view);
    }

    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public void onDestroy() {
        compositeDisposable.dispose();
        if (model != null) {
            model.dispose();
        }
    }
}

/*
 * Loads one chapter's text for ChapterDetailContract.View and switches the wrapped content view
 * between loading, empty, error and original states. The constructor wraps the view's content view
 * in a UiStateService. loadChapterDetail records the resource and chapter ids, fetches on an io
 * thread and delivers on the main thread. The stored ids let the error state's click handler
 * repeat the last request, and onDestroy releases the state service after the base presenter's
 * cleanup.
 */
package com.evronia.yayagushi.module.detail.mvp.presenter;

import android.text.TextUtils;
import android.view.View;

import com.layzaudio.lib.arms.mvp.BasePresenter;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.resource.ChapterDetailItem;
import com.evronia.yayagushi.module.detail.mvp.contract.ChapterDetailContract;
import com.evronia.yayagushi.module.detail.mvp.model.IDetailDataModel;
import com.evronia.yayagushi.view.stateview.TextLoadingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ChapterDetailPresenter extends BasePresenter<IDetailDataModel, ChapterDetailContract.View> {
    private UiStateService stateService;
    /**
     * Set by every loadChapterDetail call and read by the error-state retry.
     */
    private long resourceId;
    private long chapterId;

    public ChapterDetailPresenter(IDetailDataModel iModel, ChapterDetailContract.View iView) {
        super(iModel, iView);
        initStateView(iView.getContentView());
    }

    private void initStateView(View rootView) {
        stateService = new UiStateService.Builder()
                .addState("loading", new TextLoadingView(rootView.getContext().getString(R.string.detail_chapter_loading_text)))
                .addState("empty", new TextLoadingView("本章暂无文本"))
                .addState("error", new TextLoadingView(rootView.getContext().getString(R.string.detail_chapter_error_text),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retries with cache model 0 and the ids from the most recent
                                // loadChapterDetail call, whatever cacheModel that call used.
                                loadChapterDetail(0, resourceId, chapterId);
                            }
                        }))
                .build();

        stateService.wrap(rootView);
    }

    /**
     * 加载文本
     * @param cacheModel 缓存模式
     * @param parentId 专辑id
     * @param id  文集id
     */
    public void loadChapterDetail(int cacheModel, long parentId, long id) {
        resourceId = parentId;
        chapterId = id;
        addDisposable(model.getChapterDetail(cacheModel, parentId, id, 0)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // doOnSubscribe sits after subscribeOn, so the loading state is shown on
                        // the thread that calls loadChapterDetail, before the io work starts.
                        stateService.showState("loading");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ChapterDetailItem>() {
                    @Override
                    public void onNext(ChapterDetailItem detailItem) {
                        // showOriginal clears the loading state first. The empty state then goes
                        // on top when content is null or empty, since TextUtils.isEmpty covers
                        // both; otherwise the text goes to the view.
                        stateService.showOriginal();
                        if (TextUtils.isEmpty(detailItem.content)) {
                            stateService.showState("empty");
                        } else {
                            view.showChapterDetail(detailItem);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, of any type, shows the error state whose click handler
                        // retries.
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
            stateService.release();
        }
    }
}

/*
 * Reads the whole listen record list from the model on each call and cuts the requested page out
 * of it on the main thread, so paging happens in memory. loadedCount is the only state kept
 * between calls. The state wrapper around the refresh layout shows loading for a first load and
 * the empty state for an empty or failed first load or reload.
 */
package com.evronia.yayagushi.module.usercenter.mvp.presenter;

import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.module.usercenter.mvp.contract.ListenReportContract;
import com.evronia.yayagushi.module.usercenter.mvp.model.ListenReportDataModel;
import com.evronia.yayagushi.view.stateview.EmptyTextView;
import com.evronia.yayagushi.view.stateview.LoadingView;
import com.layzaudio.lib.arms.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Pages the listen records of this device: loadMode 0 is the first load, 1 a reload and 2 the next
 * page after the rows already handed to the view.
 */
public class ListenReportPresenter extends BasePresenter<ListenReportDataModel, ListenReportContract.View> {

    private final UiStateService stateService;
    /**
     * Number of rows handed to the view so far; modes 0 and 1 reset it to their page's size, mode
     * 2 advances it.
     */
    private int loadedCount;

    public ListenReportPresenter(ListenReportDataModel model, ListenReportContract.View view) {
        super(model, view);
        android.view.View content = view.getRefreshLayout();
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("empty", new EmptyTextView(content.getContext().getString(R.string.usercenter_no_listen_record),
                        content.getContext().getResources().getColor(R.color.color_ffffff)))
                .build();
        stateService.wrap(content);
    }

    public void loadRecords(final int loadMode, final int pageSize) {
        if (loadMode == 0) {
            stateService.showState("loading");
        }
        addDisposable(model.getListenRecords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<ListenRecord>>() {
                    @Override
                    public void onNext(List<ListenRecord> records) {
                        // Example with 35 records and pageSize 20: mode 0 gives rows 0-19 and
                        // loadedCount 20; mode 2 gives rows 20-34 and loadedCount 35; a further
                        // mode 2 gives an empty page and leaves it at 35.
                        int from = loadMode == 2 ? loadedCount : 0;
                        List<ListenRecord> page = new ArrayList<>();
                        // A null list counts as empty, and the loop stops at whichever comes
                        // first, the end of the list or the end of the page.
                        for (int i = from; records != null && i < records.size() && i < from + pageSize; i++) {
                            page.add(records.get(i));
                        }
                        loadedCount = from + page.size();
                        stateService.showOriginal();
                        // The view is called even with an empty page; only modes 0 and 1 switch to
                        // the empty state for it.
                        if (page.isEmpty() && loadMode != 2) {
                            showEmptyState();
                        }
                        view.showListenRecords(page, loadMode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Modes 0 and 1 switch to the empty state; a failed next page leaves the
                        // screen as it is.
                        if (loadMode != 2) {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Public, so the view can also switch to the empty state itself.
     */
    public void showEmptyState() {
        stateService.showState("empty");
    }

    public void release() {
        onDestroy();
        stateService.release();
    }
}

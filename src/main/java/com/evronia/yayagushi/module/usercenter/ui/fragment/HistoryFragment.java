/*
 * Shows the user's listen history as a paged list and lets the user open records, or delete them
 * in edit mode. ListenReportPresenter loads pages of 20 into showListenRecords, where loadMode 2
 * appends and other modes replace the list. HistoryAdapter clicks are routed by resource type to a
 * detail panel, a storage-permission-gated interaction or reading screen, or video playback. Edit
 * mode is kept in step between the adapter and UserCenterActivity. A deletion marks the record in
 * the local database before the list is read again, and login and list-update events trigger a
 * reload.
 */
package com.evronia.yayagushi.module.usercenter.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.permissionlib.Permission;
import com.evronia.permissionlib.PermissionCallback;
import com.evronia.permissionlib.PermissionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.event.LoginSuccessEvent;
import com.evronia.yayagushi.event.UpdateListenRecordListEvent;
import com.evronia.yayagushi.module.detail.ui.fragment.BaseResourceDetailFragment;
import com.evronia.yayagushi.module.home.ui.decoration.HomeModuleMoreDecoration;
import com.evronia.yayagushi.module.usercenter.mvp.contract.ListenReportContract;
import com.evronia.yayagushi.module.usercenter.mvp.model.ListenReportDataModel;
import com.evronia.yayagushi.module.usercenter.mvp.presenter.ListenReportPresenter;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserCenterActivity;
import com.evronia.yayagushi.module.usercenter.ui.adapter.HistoryAdapter;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.CommonBackButtonHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.huiben.HbJumpHelper;
import com.evronia.yayagushi.utils.interaction.InteractionJumpHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryFragment extends BaseUserCenterRecyclerFragment<ListenRecord>
        implements ListenReportContract.View, HistoryAdapter.OnAdapterClickListener{
    private CommonBackButtonHelper backButtonHelper;
    private View rootView;
    private ListenReportPresenter listenReportPresenter;
    /**
     * Holds the subscription of the latest delete-and-reload; each deleteListenRecord call
     * overwrites it, and onDestroy disposes it so its callback no longer refills the adapter.
     */
    private DisposableObserver<List<ListenRecord>> loadDisposable;

    /**
     * Asks for read and write external storage together. The jump goes ahead only when the
     * reported Permission is granted; otherwise a permission_not_grant toast is shown and nothing
     * opens.
     */
    private void requestStoragePermissionThenJump(final long id, final int cp, final int isInteraction) {
        PermissionsUtil.getInstance().requestPermissions(getActivity(), new PermissionCallback() {
            @Override
            public void onPermissionResult(Permission permission) {
                if (permission.granted) {
                    jumpToInteractionOrHuiben(isInteraction, id, cp);
                } else {
                    ToastUtil.showText(MainApplication.getInstance().getResources().getString(R.string.permission_not_grant));
                }
            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Switches edit mode on the activity and the adapter together, and only when hosted by
     * UserCenterActivity; in any other host neither one changes.
     */
    private void setEditMode(boolean isEdit) {
        if (getActivity() instanceof UserCenterActivity) {
            ((UserCenterActivity) getActivity()).setEditMode(isEdit);

            ((HistoryAdapter) adapter).setEditMode(isEdit);
        }
    }

    /**
     * An isInteraction value of exactly 1 opens the interaction screen at chapter cp; any other
     * value, such as 0 or 2, opens the reading screen.
     */
    private void jumpToInteractionOrHuiben(int isInteraction, long id, int cp) {
        if (isInteraction == 1) {
            InteractionJumpHelper.jumpToInteractionAt(getActivity(), id, cp);
        } else {
            HbJumpHelper.startReading(getActivity(), id, cp);
        }
    }

    /**
     * Called from onCreateView after the base view creation, so recyclerView and the rootView
     * assigned in createContentView are read only once both exist; fl_container must be present in
     * the inflated layout.
     */
    private void initRefreshLayout() {
        backButtonHelper = new CommonBackButtonHelper.Builder()
                .setRecyclerView(recyclerView)
                .setView(rootView.findViewById(R.id.fl_container))
                .build();
    }

    /**
     * Pull-to-refresh is turned off on the layout, and the presenter is created with this fragment
     * as its view, so it exists before loadData or the event handlers use it.
     */
    private void initRefreshLayoutAndPresenter() {
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setDisableRefresh(true);
        listenReportPresenter = new ListenReportPresenter(new ListenReportDataModel(), this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        rootView = inflater.inflate(R.layout.usercenter_frg_home, container, false);

        initRefreshLayoutAndPresenter();
        return rootView;
    }

    @Override
    protected void loadData(int loadMode) {
        // Page size is fixed at 20; loadMode comes back unchanged in showListenRecords, where it
        // chooses between append and replace.
        listenReportPresenter.loadRecords(loadMode, 20);
    }

    /**
     * Sets the sync state of resourceId to SYNC_STATE_DELETE and re-reads every record off the main thread. The
     * adapter is then refilled on the main thread.
     */
    @Override
    public void deleteListenRecord(final int autoId, final long resourceId, final int isInteraction) {
        loadDisposable = Observable.create(new ObservableOnSubscribe<List<ListenRecord>>() {

            @Override
            public void subscribe(ObservableEmitter<List<ListenRecord>> emitter) throws Exception {
                // The update runs before the query, so the list that is read back already shows
                // state SYNC_STATE_DELETE.
                ListenRecordDatabaseHelper.updateListenRecordSyncState(resourceId, ListenRecord.SYNC_STATE_DELETE);
                List<ListenRecord> list = ListenRecordDatabaseHelper.getRecentListenRecords();
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<List<ListenRecord>>() {
            @Override
            public void onNext(List<ListenRecord> listenRecords) {
                handleRecords(listenRecords);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            // An empty result turns edit mode off and shows the empty state; a null list from
            // getData skips both steps.
            public void handleRecords(List<ListenRecord> list) {
                adapter.setData(list);
                List<ListenRecord> mDataList = adapter.getData();
                if (mDataList != null && mDataList.size() == 0) {
                    setEditMode(false);
                    listenReportPresenter.showEmptyState();
                }
            }
        });
    }

    @Override
    public void onItemClick(long resourceId, String recordName, final int chapterSection, int resourceType, long chapterPosition, int isInteraction, int interactionFlag) {
        // Only resourceType decides the target; a value other than 0, 1 or 2 opens nothing, but
        // the adapter still leaves edit mode after the switch.
        switch (resourceType) {
            // Resource type 0 opens the record detail in panel mode, using the panel in/out
            // animations.
            case 0:
                JumpUtils.getInstance().createParameter(24)
                        .putLong("id", resourceId)
                        .putString("name", recordName)
                        .putBoolean(BaseResourceDetailFragment.EXTRA_PANEL_MODE, true)
                        .setAnim(R.anim.act_panel_in_anim, R.anim.act_panel_out_anim)
                        .start(getActivity());
                break;
            // The chapter passed on is 0 when isInteraction is 1 and chapterSection otherwise,
            // while the choice of interaction or reading screen is made from interactionFlag; for
            // example, isInteraction 1 with chapterSection 3 starts at chapter 0.
            case 1:
                // 访问交互、绘本的详情，需要先判断是否有存储权限
                requestStoragePermissionThenJump(resourceId, isInteraction == 1 ? 0 : chapterSection, interactionFlag);
                break;
            // chapterPosition is multiplied by 1000 before playback, so a stored position of 75 is
            // passed as 75000, together with chapterSection.
            case 2:
                // 访问非交互、非绘本的详情
                JumpManager.playVideo(getActivity(), resourceId, true, chapterPosition * 1000, chapterSection);
                break;
        }
        ((HistoryAdapter) adapter).setEditMode(false);
    }

    @Override
    public void showListenRecords(List<ListenRecord> list, int loadMode) {
        // A non-empty page is appended in mode 2; in any other mode it replaces the list and the
        // activity shows its long-click tip. An empty or null page clears the list except in mode
        // 2, so an empty extra page leaves the loaded rows in place.
        if (!CollectionsUtil.isEmpty(list)) {
            if (loadMode == 2) {
                adapter.appendData(list);
            } else {
                adapter.setData(list);

                if (getActivity() instanceof UserCenterActivity) {
                    ((UserCenterActivity) getActivity()).showLongClickTip();
                }
            }
        } else {
            if (loadMode != 2) {
                adapter.clearData();
            }
        }
    }

    @Override
    public void initData() {
        ((HistoryAdapter) adapter).setEditMode(false);
    }

    /**
     * The item's type, id and section are not used; any long press puts both the activity and the
     * adapter into edit mode.
     */
    @Override
    public void onEditModeEntered(int resourceType, long resourceId, int chapterSection) {
        setEditMode(true);
    }

    /**
     * Returns the current item count.
     */
    @Override
    public int getDataCount() {
        return adapter.getDataCount();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new HomeModuleMoreDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_24),
                getResources().getDimensionPixelSize(R.dimen.dimen_14));
    }

    @Override
    public View getRefreshLayout() {
        // Looked up on each call, and null until createContentView has set rootView.
        return rootView != null ? rootView.findViewById(R.id.refresh_layout) : null;
    }

    @Override
    protected BaseRecyclerAdapter<ListenRecord> createAdapter() {
        HistoryAdapter adapter = new HistoryAdapter();
        adapter.setOnAdapterClickListener(this);
        return adapter;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        initRefreshLayout();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the pending delete first keeps its main-thread callback from touching the
        // adapter after destruction. The null checks cover a fragment whose view was never
        // created.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (listenReportPresenter != null) {
            listenReportPresenter.release();
        }
        if (backButtonHelper != null) {
            backButtonHelper.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        // After a login the list is reloaded from the start with loadMode 0.
        listenReportPresenter.loadRecords(0, 20);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateListenRecordListEvent event) {
        // A record-list update reloads with loadMode 1, which also replaces the list rather than
        // appending to it.
        listenReportPresenter.loadRecords(1, 20);
    }

}

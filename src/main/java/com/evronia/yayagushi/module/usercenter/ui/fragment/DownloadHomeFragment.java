/*
 * Shows the current user's downloads as one horizontal row of cards. A header above the row counts
 * unfinished downloads and names up to two of them, and clicking it opens the full list.
 * loadDownloads reads the database on an io thread and fills the shared fields downloadParents and
 * downloadingCount; then, on the main thread, it adds or removes the header and either fills the
 * adapter or shows the empty state. Each unfinished mission is observed once, and its completion
 * triggers another load, as does a DownloadCountChangeEvent while the fragment is resumed. Card
 * clicks open a detail screen or content screen, and deletion goes through a confirm dialog.
 */
package com.evronia.yayagushi.module.usercenter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.permissionlib.Permission;
import com.evronia.permissionlib.PermissionCallback;
import com.evronia.permissionlib.PermissionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.PermissonApply;
import com.evronia.yayagushi.db.entity.DownloadPictureItem;
import com.evronia.yayagushi.db.helper.DownloadPictureDatabaseHelper;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.DownloadEvent;
import com.evronia.yayagushi.download.entity.DownloadFlag;
import com.evronia.yayagushi.download.entity.DownloadParentItem;
import com.evronia.yayagushi.event.DownloadCountChangeEvent;
import com.evronia.yayagushi.module.home.ui.decoration.HomeModuleMoreDecoration;
import com.evronia.yayagushi.module.usercenter.ui.activity.DownloadAllListActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.DownloadItemDetailActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserCenterActivity;
import com.evronia.yayagushi.module.usercenter.ui.adapter.DownloadHomeAdapter;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.CommonBackButtonHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.huiben.HbJumpHelper;
import com.evronia.yayagushi.utils.interaction.InteractionJumpHelper;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;
import com.evronia.yayagushi.view.font.FontTextView;
import com.evronia.yayagushi.view.stateview.EmptyView;
import com.evronia.yayagushi.view.stateview.LoadingView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 下载首页，点击头部进入全部下载列表界面
 */
public class DownloadHomeFragment extends BaseUserCenterFragment implements View.OnClickListener,
        DownloadHomeAdapter.OnAdapterClickListener {

    /**
     * Header inflated once in initHeader and handed to the adapter only while downloadingCount is
     * above zero; the groups and texts below live inside it and are filled by refreshHeader.
     */
    private View headerView;
    private Group itemGroup1;
    private Group itemGroup2;
    private FontTextView name1Text;
    private FontTextView name2Text;
    private FontTextView count1Text;
    private FontTextView count2Text;
    private FontTextView downloadCountText;

    DownloadHomeAdapter adapter;
    /**
     * Number of unfinished download items for the current user, written on the io thread in
     * loadDownloads before the list is emitted and read on the main thread by the header and
     * empty-state checks.
     */
    int downloadingCount = 0;
    /**
     * Unfinished parent items from the last load, feeding only the two header slots; the list
     * shown in the adapter comes from a different, filtered query.
     */
    private List<DownloadParentItem> downloadParents;
    /**
     * Created in onCreate, before onCreateView starts the first load, and disposed in onDestroy,
     * which also ends every mission observation added to it.
     */
    private CompositeDisposable disposables;
    private RecyclerView recyclerView;
    UiStateService stateService;
    /**
     * Mission ids that already have an observer in disposables, so repeated loads do not subscribe
     * to the same mission twice; changed only while holding the fragment's monitor.
     */
    private HashSet<String> observedMissionIds = new HashSet<>();

    private CommonBackButtonHelper backButtonHelper;

    private void initViews(View rootView) {
        initHeader();

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Span count 1 with horizontal orientation lays the cards out as a single scrolling row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new HomeModuleMoreDecoration(
                getResources().getDimensionPixelSize(R.dimen.dimen_24),
                getResources().getDimensionPixelSize(R.dimen.dimen_14)));
        adapter = new DownloadHomeAdapter();
        adapter.setOnAdapterClickListener(this);
        recyclerView.setAdapter(adapter);

        // Loading and empty states are layered over the RecyclerView by wrap, and showOriginal
        // brings the list back; the empty view's click listener does nothing.
        stateService = new UiStateService.Builder()
                .addState("loading", new LoadingView())
                .addState("empty", new EmptyView(getString(R.string.download_empty_tips),
                        getString(R.string.download_empty_remark), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })).build();
        stateService.wrap(recyclerView);
    }

    @Override
    public int getDataCount() {
        // The header is an adapter row, so it is left out of the count: 5 rows with a header give
        // 4.
        return adapter.hasHeader ? adapter.getCount() - 1 : adapter.getCount();
    }

    @Override
    public void initData() {
        // Each data init turns edit mode off in the adapter only; the host activity's flag is not
        // touched here.
        adapter.setEditMode(false);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public boolean isOverlayEnabled() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.usercenter_act_download_home, container, false);
        initViews(rootView);

        initBackButton(rootView);
        // The first load shows the loading state; reloads from events and completions pass false
        // and refresh without it.
        loadDownloads(true);
        return rootView;
    }

    private void initBackButton(View rootView) {
        // The helper is built on the RecyclerView and fl_container and released in onDestroy.
        backButtonHelper = new CommonBackButtonHelper.Builder()
                .setRecyclerView(recyclerView)
                .setView(rootView.findViewById(R.id.fl_container))
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(disposables != null) {
            disposables.dispose();
        }

        if(backButtonHelper != null)
            backButtonHelper.release();
    }

    @Override
    public void onItemClick(long id, String entityTitle, int entityType, int isInteraction) {
        // Types 0 and 2 open the detail screen with id, title and type; type 1 opens content after
        // a storage permission check; any other type does nothing. Edit mode is turned off in the
        // adapter afterwards in every case.
        switch (entityType) {
            case 0:
            case 2:
                toDetailActivity(id, entityTitle, entityType);
                break;
            case 1:
                jumpWithPermission(id, isInteraction);
                break;
        }

        adapter.setEditMode(false);
    }

    @Override
    public void onEditModeEntered(long id, String entityTitle, int entityType, int isInteraction) {
        // Turns edit mode on for the host activity and the adapter.
        setEditMode(true);
    }

    @Override
    public void onClick(View v) {
        // Only the header's background opens the full download list; any other view passed here is
        // ignored.
        if(v.getId() == R.id.bg_content_layout) { //进入全部下载列表
            JumpUtils.getInstance().newParameter()
                    .setTargetClass(DownloadAllListActivity.class)
                    .navigate(getActivity());
        }
    }

    private void toDetailActivity(long id, String name, int type) {
        JumpUtils.getInstance().newParameter()
                .setTargetClass(DownloadItemDetailActivity.class)
                .putLong("id", id)
                .putInt("resource_type", type)
                .putString("name", name)
                .navigate(getActivity());
    }

    /**
     * The jump target is chosen by isInteraction, not by the entity type that led here. If the storage
     * permissions are refused, only a toast is shown.
     */
    private void jumpWithPermission(final long entityId, final int isInteraction) {
        PermissionsUtil.getInstance().requestPermissions(getActivity(),
                new PermissionCallback() {
                    @Override
                    public void onPermissionResult(Permission permission) {
                        if (permission.granted) {
                            jumpByType(isInteraction, entityId);
                        } else {
                            ToastUtil.showText(MainApplication.getInstance().getResources()
                                    .getString(R.string.permission_not_grant));
                        }
                    }
                },
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
    }

    private void jumpByType(int isInteraction, long entityId) {
        // isInteraction 1 goes to InteractionJumpHelper, and every other value goes to HbJumpHelper.
        if(isInteraction == 1) {
            InteractionJumpHelper.jumpToInteraction(getActivity(), entityId);
        } else {
            HbJumpHelper.openReader(getActivity(), entityId);
        }
    }

    private void setEditMode(boolean editMode) {
        // Both the activity flag and the adapter change only when hosted by UserCenterActivity;
        // under any other host the call has no effect.
        if(getActivity() instanceof UserCenterActivity) {
            ((UserCenterActivity) getActivity()).setEditMode(editMode);
            adapter.setEditMode(editMode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadCountChangeEvent(DownloadCountChangeEvent event){
        // Events arriving while not resumed are dropped rather than queued, so such a change shows
        // only at the next load.
        if(isResumed()) {
            loadDownloads(false);
        }
    }

    private void initHeader() {
        // Inflated without a parent, since the adapter decides where the header row goes.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.usercenter_header_donwload_home, null);
        headerView.findViewById(R.id.bg_content_layout).setOnClickListener(this);
        downloadCountText = (FontTextView) headerView.findViewById(R.id.download_count_tv);
        itemGroup1 = (Group) headerView.findViewById(R.id.group_item_1);
        itemGroup2 = (Group) headerView.findViewById(R.id.group_item_2);
        name1Text = (FontTextView) headerView.findViewById(R.id.tv_name_1);
        count1Text = (FontTextView) headerView.findViewById(R.id.tv_count_1);
        name2Text = (FontTextView) headerView.findViewById(R.id.tv_name_2);
        count2Text = (FontTextView) headerView.findViewById(R.id.tv_count_2);
    }

    private void refreshHeader() {
        //数量信息的显示
        downloadCountText.setText(getString(R.string.download_home_loading_count, downloadingCount));

        // The two slots are filled from the first two downloading parents: with 3 items, items 0
        // and 1 are shown; with one, it is shown and slot 2 hidden; with none, both are hidden.
        // INVISIBLE keeps the slots' space in the layout.
        if(downloadParents.size() > 1) {
            bindItem(downloadParents.get(0), itemGroup1, name1Text, count1Text);
            bindItem(downloadParents.get(1), itemGroup2, name2Text, count2Text);
        } else if(downloadParents.size() > 0) {
            bindItem(downloadParents.get(0), itemGroup1, name1Text, count1Text);
            itemGroup2.setVisibility(View.INVISIBLE);
        } else {
            itemGroup1.setVisibility(View.INVISIBLE);
            itemGroup2.setVisibility(View.INVISIBLE);
        }
    }

    private void bindItem(DownloadParentItem item, Group group,
                          FontTextView nameText, FontTextView countText) {
        // Set back to VISIBLE each time, since an earlier refresh with fewer items may have hidden
        // the group.
        group.setVisibility(View.VISIBLE);

        nameText.setText(item.getEntityName());
        countText.setText(getString(R.string.donwloading_count_text, item.getDownCount()));
    }

    @PermissonApply(
            permissions = {
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
            }
    )
    @Override
    public void onItemDelete(final DownloadParentItem item, final int position) {
        if (getActivity() != null) {
            new CustomDialogFragment.Builder()
                    .setDlgTitle(getString(R.string.download_dlg_delete_title))
                    .setDlgContent(getString(R.string.download_dlg_delete_msg))
                    .setLeftBtnClick(getString(R.string.download_dlg_delete_confirm), new CustomDialogFragment.OnLeftBtnClickListener() {
                        @Override
                        public void onLeftBtnClick(CustomDialogFragment dialog) {
                            dialog.dismiss();

                            // The row leaves the adapter at once, then the missions are deleted in
                            // the background without waiting for them.
                            adapter.removeItem(position); //删除父条目
                            deleteDownloads(item);

                            //删除无下载条目时，切换至空页面显示
                            List<DownloadParentItem> allListItems = adapter.getDataList();
                            // Empty state only when no finished items remain and nothing is
                            // downloading, the same test as in loadDownloads; downloadingCount is
                            // the value from the last load.
                            if (allListItems != null && allListItems.size() == 0 && downloadingCount == 0) {
                                setEditMode(false);
                                stateService.showOriginal();
                                stateService.showState("empty");
                            }
                        }
                    })
                    .setRightBtnClick(getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                        @Override
                        public void onRightBtnClick(CustomDialogFragment dialog) {
                            dialog.dismiss();
                        }
                    }).build().show(getActivity().getSupportFragmentManager(), "dialog_custom");
        }
    }

    private void deleteDownloads(DownloadParentItem parentItem) {
        // A static picture maps to the single mission on the parent itself; otherwise every
        // download item of the entity for the current user is looked up and each mission deleted.
        // Deletion errors are replaced by an empty stream, so failures pass silently, and these
        // subscriptions are not added to disposables.
        if(parentItem.isStaticPicture()) {
            DownloadManager.getInstance(getActivity()).deleteMission(parentItem.getMissionId(), true)
                    .onErrorResumeNext(Observable.empty()).subscribe();
        } else {
            List<DownloadItem> deleteItems = DownloadDatabaseHelper.getItemsByEntityId(parentItem.getEntityId(), AccountHelper.getUserId());
            for (DownloadItem deleteItem : deleteItems) {
                DownloadManager.getInstance(getActivity()).deleteMission(deleteItem.getMissionId(), true)
                        .onErrorResumeNext(Observable.empty()).subscribe();
            }
        }
    }

    public void loadDownloads(boolean showLoading) {
        // subscribe runs on the io thread because of the inner subscribeOn, while doOnSubscribe
        // runs on the main thread because of the outer one, so the loading state is shown from the
        // UI thread. Both fields are set in subscribe before onNext, so doOnNext and onNext see
        // this load's values.
        disposables.add(Observable.create(new ObservableOnSubscribe<List<DownloadParentItem>>() {
            @NonNull
            private List<DownloadParentItem> filterDownloads(long userId) {
                List<DownloadParentItem> retValues;
                // This local list shadows the field of the same name; the field is not changed
                // here.
                List<DownloadParentItem> downloadParents = DownloadDatabaseHelper.getParentItems(userId);
                if (downloadParents.size() > 0) {
                    retValues = new ArrayList<>(downloadParents.size());
                    //绘本单独使用另一张表下载完成保存，此处需要过滤这部分内容
                    List<DownloadPictureItem> localPictureItems = DownloadPictureDatabaseHelper.getDownloadPicturesByType(0);
                    // Parents whose entity id appears among the local picture items of type 0 are
                    // dropped: parents with ids 5, 7 and 9 and a picture item with id 7 yield 5
                    // and 9. With no picture items every parent is kept, and an empty parent list
                    // gives an empty result.
                    if (localPictureItems != null && localPictureItems.size() > 0) {
                        HashSet<Long> entityIds = new HashSet<>(localPictureItems.size());
                        for (DownloadPictureItem pictureItem : localPictureItems) {
                            entityIds.add(pictureItem.entityId);
                        }

                        for (DownloadParentItem parentItem : downloadParents) {
                            if (!entityIds.contains(parentItem.getEntityId())) {
                                retValues.add(parentItem);
                            }
                        }
                    } else {
                        retValues.addAll(downloadParents);
                    }
                } else {
                    retValues = new ArrayList<>(0);
                }
                return retValues;
            }

            @Override
            public void subscribe(ObservableEmitter<List<DownloadParentItem>> e) throws Exception {
                long uid = AccountHelper.getUserId();
                downloadParents = DownloadDatabaseHelper.getDownloadingParentItems(uid);
                // Also starts observing any newly seen unfinished missions, so those subscriptions
                // are set up from the io thread.
                downloadingCount = syncDownloadCount();
                e.onNext(filterDownloads(uid));
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if (showLoading) {
                    stateService.showState("loading");
                }
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<List<DownloadParentItem>>() {
                    @Override
                    public void accept(List<DownloadParentItem> list) throws Exception {
                        // Runs before onNext, so the header row is in place or removed before the
                        // data list is set.
                        if (downloadingCount > 0) {
                            adapter.setHeaderView(headerView);
                            refreshHeader(); //查询到下载列表不为空，则显示头部，否则不显示
                        } else {
                            adapter.removeHeaderView();
                        }
                    }
                }).subscribeWith(new DisposableObserver<List<DownloadParentItem>>() {
                    @Override
                    public void onNext(List<DownloadParentItem> list) {
                        stateService.showOriginal();

                        // Empty state needs both an empty filtered list and no unfinished
                        // downloads; with downloads in progress but nothing finished, the adapter
                        // gets an empty list and only the header shows.
                        if (list.size() == 0 && downloadingCount == 0) {
                            stateService.showState("empty");
                        } else {
                            adapter.setDataList(list);

                            // The long-press tip is shown only when there are real items to press.
                            if(list.size() > 0 && getActivity() instanceof UserCenterActivity) {
                                //显示listitem的长按提示
                                ((UserCenterActivity) getActivity()).showLongClickTip();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the list is uncovered as it was, with no empty state and no
                        // message.
                        stateService.showOriginal();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * 查询正在下载的条目并监听其状态
     *
     * @return 正在下载的条目数量
     */
    private int syncDownloadCount() {
        int missionCount = 0;
        long userId = AccountHelper.getUserId();
        List<DownloadItem> downloadItems = DownloadDatabaseHelper.getDownloadingItems(userId);
        // Null and empty lists both give 0 and start no observation.
        if (downloadItems != null && !downloadItems.isEmpty()) {
           missionCount = downloadItems.size();

           //监听正在下载项的状态，维护当前正在下载的个数
           observeDownloads(downloadItems);
       }

        return missionCount;
    }

    private synchronized void observeDownloads(List<DownloadItem> downloadItems) {
        for (int i = 0; i < downloadItems.size(); i++) {
            DownloadItem sub = downloadItems.get(i);

            String missionId = sub.getMissionId();
            // One subscription per mission id; the completion callback removes the id under the
            // same monitor this method holds. Errors from the observation are ignored.
            if (!observedMissionIds.contains(missionId)) {
                disposables.add(DownloadManager.getInstance(getActivity()).observe(missionId)
                        .subscribe(new Consumer<DownloadEvent>() {
                            @Override
                            public void accept(DownloadEvent e) throws Exception {
                                // On COMPLETED the list is reloaded and the id is dropped, so the
                                // mission can be observed again if it shows up as downloading
                                // later.
                                if (e.getFlag() == DownloadFlag.COMPLETED) {
                                    loadDownloads(false);
                                    synchronized (DownloadHomeFragment.this) {
                                        observedMissionIds.remove(e.getMissionId());
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception { }
                        }));

                observedMissionIds.add(missionId);
            }
        }
    }
}

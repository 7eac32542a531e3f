/*
 * Shows the signed-in user's download items from the local database and lets the user start, pause
 * or delete one item or all of them. Each onResume reloads the list, fills the adapter and
 * itemsByMissionId, and subscribes to DownloadManager progress for every mission; each event
 * updates the shared item object and then its visible row through onDownloadEvent. Starting a
 * download first passes checkNetworkAndConfirm and then downloadItemOrAll, which checks free
 * storage before calling DownloadManager. The nav-bar first button toggles between pause-all and
 * start-all through toggleState, and EventBus count-change events remove rows or recheck failures.
 */
package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.PermissonApply;
import com.evronia.yayagushi.base.BaseRecyclerAdapter;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.DownloadEvent;
import com.evronia.yayagushi.download.entity.DownloadFlag;
import com.evronia.yayagushi.event.DownloadCountChangeEvent;
import com.evronia.yayagushi.module.setting.ui.activity.SafeLockActivity;
import com.evronia.yayagushi.module.setting.ui.activity.SettingTabActivity;
import com.evronia.yayagushi.module.usercenter.ui.adapter.DownloadAllListAdapter;
import com.evronia.yayagushi.module.usercenter.ui.viewholder.DownloadAllViewHolder;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;
import com.evronia.yayagushi.view.stateview.EmptyView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下载管理页面
 */
public class DownloadAllListActivity extends BaseDownloadItemActivity<DownloadItem> implements DownloadAllListAdapter.OnItemClickListener {

    private UiStateService uiStateService;
    private View firstButton;
    private CompositeDisposable disposables;
    /**
     * Cleared on each reload so progress observers from an earlier load do not stack up. It is
     * disposed in onDestroy together with disposables.
     */
    private CompositeDisposable progressDisposables = new CompositeDisposable();
    /**
     * 0 means the first button currently pauses everything (pause icon shown); 1 means it starts
     * everything. Only updateToggleIcon writes it, and its value is the inverse of that method's
     * argument.
     */
    private int toggleState = 0;
    /**
     * Lets onDownloadEvent find the item for a mission id without scanning the adapter list. It
     * holds the item objects from the list given to addDownloadItems.
     */
    private HashMap<String, DownloadItem> itemsByMissionId = new HashMap<>();

    /**
     * Bytes still to fetch for one item. Picture items use the picture sizes and others use the
     * file length; null gives 0. Example: total 10,485,760, downloaded 4,194,304 gives 6,291,456.
     */
    private long getRemainingSize(DownloadItem item) {
        if (item == null) return 0L;
        if (item.isStaticPicture()) {
            return item.getPicTotalSize() - item.getPicDownloadSize();
        } else {
            return item.getTotalLength() - item.getDownloadSize();
        }
    }

    /**
     * Same rule as getRemainingSize, summed over the list. Null entries are skipped, and a null or
     * empty list gives 0.
     */
    private long getTotalRemainingSize(Collection<DownloadItem> items) {
        long total = 0L;
        if (items == null || items.isEmpty()) return total;
        for (DownloadItem item : items) {
            if (item != null) {
                if (item.isStaticPicture()) {
                    total += item.getPicTotalSize() - item.getPicDownloadSize();
                } else {
                    total += item.getTotalLength() - item.getDownloadSize();
                }
            }
        }
        return total;
    }

    /**
     * Drops the map entry even when no row matches, then removes only the first row with that
     * mission id. The empty state is shown once no rows are left.
     */
    private void removeDownloadItem(DownloadCountChangeEvent event) {
        String missionId = event.missionId;
        List<DownloadItem> items = adapter.getItems();
        itemsByMissionId.remove(missionId);
        for (int i = 0; i < items.size(); i++) {
            DownloadItem next = items.get(i);
            if (next != null && TextUtils.equals(missionId, next.getMissionId())) {
                adapter.removeItem(i);
                break;
            }
        }
        if (adapter.getItems().isEmpty()) {
            showEmptyState();
        }
    }

    /**
     * Starts one mission. The adapter's processing flag is raised on subscription and lowered on
     * success or error. On success the row is redrawn, the item is marked STARTED and the toggle
     * is recomputed, so the first button turns into pause.
     */
    @PermissonApply(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void startItemDownload(final DownloadItem downloadItem, final int layoutPos) {
        final DownloadAllListAdapter adapter = (DownloadAllListAdapter) this.adapter;
        Disposable disposable = DownloadManager.getInstance(MainApplication.getAppContext())
                .startMission(downloadItem)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable it) throws Exception {
                        adapter.setProcessing(true);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    public void accept(Object o) throws Exception {
                        adapter.setProcessing(false);
                        adapter.notifyItemChanged(layoutPos);
                        downloadItem.setStatus(DownloadFlag.STARTED);
                        updateToggleStateFromList(DownloadAllListActivity.this.adapter.getItems());
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable throwable) throws Exception {
                        adapter.setProcessing(false);
                    }
                });
        // Kept in disposables so the callback cannot touch views after onDestroy.
        disposables.add(disposable);
    }

    /**
     * Runs once a day. When the stored day, written as a day of year by the Wi-Fi dialog's confirm
     * button, is not today, the first-time dialog is re-armed and the toast flag is reset.
     */
    private void resetWifiTipsForToday(PreferencesUtil preferencesUtil) {
        if (Utils.isNotToday(preferencesUtil.getLong("download_wifi_tips_day", -1L))) {
            preferencesUtil.saveFlag("download_wifi_tips_first", true);
            preferencesUtil.saveFlag("download_wifi_need_toast", false);
        }
    }

    /**
     * Defaults to the start-all icon and switches to pause as soon as any item is WAITING or
     * STARTED. Example: PAUSED, STARTED gives the pause icon; an empty list keeps start-all.
     */
    private void updateToggleStateFromList(List<DownloadItem> items) {
        updateToggleIcon(0);
        for (DownloadItem next : items) {
            if (next.getStatus() == DownloadFlag.WAITING || next.getStatus() == DownloadFlag.STARTED) {
                updateToggleIcon(1);
                break;
            }
        }
    }

    /**
     * Shortfall is remaining bytes minus free external storage. Only a positive shortfall blocks
     * the download, and it is shown in MB rounded down to two decimals. Example: 10,485,760 needed
     * with 5,242,880 free gives a 5,242,880-byte shortfall, shown as "5".
     */
    private boolean checkSpaceEnough(long remainingSize) {
        long notEnough = remainingSize - Utils.getAvailableExternalStorage();
        if (notEnough > 0) {
            String notEnoughSizeText = Utils.formatFloatWithPattern((float) notEnough / (1024.0f * 1024.0f), RoundingMode.DOWN, "#.##");
            DialogFragmentManager.showSpaceNotEnoughDialog(DownloadAllListActivity.this, getString(R.string.space_non_enough_dialog_msg, notEnoughSizeText));
            return false;
        }
        return true;
    }

    private void addDownloadItems(List<DownloadItem> items) {
        // Cleared before the empty check, so an empty reload also ends the old observers.
        progressDisposables.clear();
        if (CollectionsUtil.isEmpty(items)) return;
        for (DownloadItem next : items) {
            if (next != null) {
                itemsByMissionId.put(next.getMissionId(), next);
                // Each mission's events are routed to onDownloadEvent. Errors on the stream are
                // swallowed.
                Disposable disposable = DownloadManager.getInstance(this)
                        .observe(next.getMissionId())
                        .subscribe(new Consumer<DownloadEvent>() {
                            public void accept(DownloadEvent downloadEvent) throws Exception {
                                onDownloadEvent(downloadEvent);
                            }
                        }, new Consumer<Throwable>() {
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
                progressDisposables.add(disposable);
            }
        }
    }

    /**
     * Sets the status on every row model and redraws all rows, so a bulk pause or start shows at
     * once before DownloadManager answers.
     */
    private void setAllItemsStatus(int status) {
        if (adapter != null) {
            for (DownloadItem next : adapter.getItems()) {
                next.setStatus(status);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Argument 1 means something is running: it shows the pause icon and sets toggleState 0 so the
     * next click pauses. Any other value shows start-all and sets toggleState 1.
     */
    private void updateToggleIcon(int toggleMode) {
        if (toggleMode == 1) {
            setFirstImage(R.drawable.icon_pause_download_nevbar);
            toggleState = 0;
        } else {
            setFirstImage(R.drawable.icon_all_start_nevbar);
            toggleState = 1;
        }
    }

    /**
     * Returns true only when offline checks pass and Wi-Fi is connected; the caller then starts
     * the download itself. Every mobile-data branch returns false, but may already have started
     * the download here, directly or from the dialog's confirm button. False therefore means
     * "caller must not start it", not "nothing started".
     */
    private boolean checkNetworkAndConfirm(final DownloadItem item, final int position) {
        // Check network
        if (!NetUtil.isNetworkConnected(DownloadAllListActivity.this)) {
            // No network: toast only, and nothing starts.
            ToastUtil.showText(getString(R.string.tips_net_error_tips));

            return false;
        }

        // WiFi OK
        if (NetUtil.isWifiConnected(MainApplication.getAppContext())) {
            return true;
        }

        PreferencesUtil preferencesUtil = PreferencesUtil.getInstance(MainApplication.getAppContext());
        resetWifiTipsForToday(preferencesUtil);
        // User need confirm for non-wifi download
        boolean nonWifiDownload = preferencesUtil.getBooleanOrDefault("user_no_wifi_download", true);
        if (nonWifiDownload) {
            boolean userFirstTips =
                    preferencesUtil.getBooleanOrDefault("download_wifi_tips_first", true);
            // First mobile-data start of the day shows the confirm dialog. Confirming clears the
            // flag and stores today's day of year, so the dialog stays hidden until
            // resetWifiTipsForToday sees another day.
            if (userFirstTips) {
                new CustomDialogFragment.Builder()
                        .setDlgTitle(getString(R.string.download_dlg_wifi_title))
                        .setDlgContent(getString(R.string.download_dlg_wifi_msg))
                        .showCloseBtn(false)//是否显示右上角的关闭按钮
                        .showTitleImage(false)//是否显示标题的图片
                        .setLeftBtnClick(getString(R.string.download_dlg_wifi_confirm_text_continer),
                                new CustomDialogFragment.OnLeftBtnClickListener() {
                                    @Override
                                    public void onLeftBtnClick(CustomDialogFragment dialogFragment) {

                                        // 不再弹窗提示
                                        PreferencesUtil.getInstance(MainApplication.getAppContext()).saveFlag("download_wifi_tips_first", false);
                                        PreferencesUtil.getInstance(MainApplication.getAppContext()).setLong("download_wifi_tips_day", (long) Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

                                        downloadItemOrAll(item, position);

                                        dialogFragment.dismiss();
                                    }
                                })
                        .setRightBtnClick(getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                            @Override
                            public void onRightBtnClick(CustomDialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                            }
                        })
                        .build()
                        .show(getSupportFragmentManager(), "dialog_custom");
            } else {
                // The toast appears from the second silent start onward. After the daily reset the
                // flag is false, so the first silent start only sets it true, and later starts
                // toast before downloading.
                boolean hasShowNoWifiToast = preferencesUtil.getBooleanOrDefault("download_wifi_need_toast", false);
                if (hasShowNoWifiToast) {
                    ToastUtil.showText(MainApplication.getAppContext().getString(R.string.toast_download_non_wifi_prompt));
                }
                preferencesUtil.saveFlag("download_wifi_need_toast", true);
                downloadItemOrAll(item, position);
            }
        } else {
            new CustomDialogFragment.Builder()
                    .setDlgTitle(getString(R.string.download_dlg_wifi_title))
                    .setDlgContent(getString(R.string.download_dlg_wifi_msg))
                    .showCloseBtn(false)//是否显示右上角的关闭按钮
                    .showTitleImage(false)//是否显示标题的图片
                    .setLeftBtnClick(getString(R.string.download_dlg_wifi_confirm_text_reset),
                            new CustomDialogFragment.OnLeftBtnClickListener() {
                                @Override
                                public void onLeftBtnClick(CustomDialogFragment dialogFragment) {
                                    // Request code 10086 is matched in onActivityResult to open
                                    // the settings tab.
                                    startActivityForResult(new Intent(DownloadAllListActivity.this, SafeLockActivity.class), 10086);
                                    dialogFragment.dismiss();
                                }
                            })
                    .setRightBtnClick(getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                        @Override
                        public void onRightBtnClick(CustomDialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                        }
                    })
                    .build()
                    .show(getSupportFragmentManager(), "dialog_custom");
        }

        // Reached on every mobile-data path, including those that started the download above.
        return false;
    }

    private void initViews() {
        // The second button is the delete-all action.
        titleView.setText(getString(R.string.download_all_title));
        setSecondImage(R.drawable.icon_empty_download_nevbar);
        firstButton = findViewById(R.id.first_iv);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before toggling so repeated taps cannot queue bulk operations. Every
                // path in toggleAllDownloads re-enables it.
                firstButton.setEnabled(false);
                toggleAllDownloads();
            }
        });
        findViewById(R.id.second_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAll();
            }
        });

        // Wraps the list so the "empty" state can replace it. The empty view's click handler does
        // nothing.
        uiStateService = new UiStateService.Builder()
                .addState(
                        "empty",
                        new EmptyView(getString(R.string.download_empty_tips),
                                getString(R.string.download_empty_remark),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }))
                .build();
        uiStateService.wrap(recyclerView);
        //  Toggle button to All pause
        updateToggleIcon(1);
    }

    /**
     * firstImage and secondImage are the nav-bar buttons; they are hidden with the empty state so
     * bulk actions are not offered on an empty list.
     */
    private void setBottomButtonsVisibility(int visibility) {
        firstImage.setVisibility(visibility);
        secondImage.setVisibility(visibility);
    }

    /**
     * A null item means "all items", as passed by toggleAllDownloads. The space check covers only
     * the bytes still remaining.
     */
    private void downloadItemOrAll(DownloadItem item, int position) {
        if (item != null) {
            if (checkSpaceEnough(getRemainingSize(item))) {
                startItemDownload(item, position);
            }
        } else {
            if (checkSpaceEnough(getTotalRemainingSize(adapter.getItems()))) {
                // Rows are marked WAITING before startAll so they change at once.
                setAllItemsStatus(DownloadFlag.WAITING);
                startAll();
            } else {
                // Space shortfall on the bulk path: the first button was disabled by its click
                // handler and nothing else re-enables it here.
                firstButton.setEnabled(true);
            }
        }
    }

    private void deleteAll() {
        List<DownloadItem> items = adapter.getItems();
        // The io subscribeOn closest to the source moves the delete work to an io thread. The
        // later main-thread subscribeOn makes doOnSubscribe, and so showLoading, run on the main
        // thread; results come back on the main thread.
        Disposable disposable = DownloadManager.getInstance(DownloadAllListActivity.this)
                .deleteDownloads(items)
                .subscribeOn(Schedulers.io())
                // Show loading dialog
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading(getString(R.string.downloading_del_text));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismissLoading();
                        // On success the whole list is cleared and a count-change event is posted.
                        // A failure only hides the loading dialog and leaves the list as it was.
                        adapter.clear();
                        uiStateService.showState("empty");
                        EventBus.getDefault().post(new DownloadCountChangeEvent());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                    }
                });

        disposables.add(disposable);
    }

    /**
     * firstButton was disabled by its click handler. Every path must re-enable it: pauseAll and
     * startAll do so in both callbacks, the declined-confirmation path does so here, and the
     * space-shortfall path does so in downloadItemOrAll.
     */
    private void toggleAllDownloads() {
        // toggleState 0 means the pause icon is showing. Rows are set to PAUSED first so the
        // change is visible before DownloadManager answers.
        if (toggleState == 0) {
            setAllItemsStatus(DownloadFlag.PAUSED);
            pauseAll();
        } else {
            // Null item and -1 position select the bulk path in downloadItemOrAll.
            boolean readyToDownload = checkNetworkAndConfirm(null, -1);
            if (readyToDownload) {
                downloadItemOrAll(null, -1);
            } else {
                firstButton.setEnabled(true);
            }
        }
    }

    /**
     * Uses the same thread arrangement as deleteAll. Success switches to the start-all icon; both
     * outcomes re-enable the first button.
     */
    private void pauseAll() {
        Disposable disposable = DownloadManager.getInstance(this)
                .pauseAll()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable1) throws Exception {
                        showLoading(getString(R.string.downloading_pause_text));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismissLoading();
                        updateToggleIcon(0);
                        firstButton.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                        firstButton.setEnabled(true);
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Starts every item in the adapter with the deleteAll thread arrangement. Success switches to
     * the pause icon; both outcomes re-enable the first button.
     */
    private void startAll() {
        Disposable disposable = DownloadManager.getInstance(DownloadAllListActivity.this)
                .startMissions(adapter.getItems())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading(getString(R.string.downloading_start_text));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        dismissLoading();
                        updateToggleIcon(1);
                        firstButton.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                        firstButton.setEnabled(true);
                    }
                });

        disposables.add(disposable);
    }

    /**
     * No scheduler is applied, so the database query and all callbacks run synchronously on the
     * calling thread, here the main thread from onResume.
     */
    private void loadDownloadItems() {
        DisposableObserver<List<DownloadItem>> observer =
                Observable.create(new ObservableOnSubscribe<List<DownloadItem>>() {
                    @Override
                    public void subscribe(final ObservableEmitter<List<DownloadItem>> emitter) throws Exception {
                        // Load download items synchronously
                        emitter.onNext(DownloadDatabaseHelper.queryDownloadItems(AccountHelper.getUserId()));
                    }
                })
                        // Update toggle button icon
                        .doOnNext(new Consumer<List<DownloadItem>>() {
                            @Override
                            public void accept(final List<DownloadItem> downloadItems) throws Exception {
                                // Runs before onNext, so the icon is set even for an empty list. A
                                // null list makes the loop throw, which reaches onError and also
                                // ends in the empty state.
                                updateToggleStateFromList(downloadItems);
                            }
                        })
                        .subscribeWith(new DisposableObserver<List<DownloadItem>>() {
                            @Override
                            public void onNext(List<DownloadItem> items) {
                                if (items == null || items.isEmpty()) {
                                    showEmptyState();
                                } else {
                                    uiStateService.showOriginal();
                                    setBottomButtonsVisibility(View.VISIBLE);
                                    // The map and progress observers are set up from the same list
                                    // handed to the adapter, so progress written to map items is
                                    // what the rows show.
                                    addDownloadItems(items);
                                    adapter.setItems(items);
                                }
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                showEmptyState();
                            }
                        });

        disposables.add(observer);
    }

    /**
     * Used for empty loads, load errors and the last row removed.
     */
    private void showEmptyState() {
        uiStateService.showState("empty");
        setBottomButtonsVisibility(View.GONE);
    }

    /**
     * The icon changes only when every item has status 6. An empty list also counts as all failed.
     * Otherwise the icon is left as it is.
     */
    private void checkAllFailed() {
        boolean allFailed = true;
        for (DownloadItem item : adapter.getItems()) {
            if (item.getStatus() != DownloadFlag.FAILED) {
                allFailed = false;
                break;
            }
        }
        // Called for count-change events of type 2.
        if (allFailed) {
            updateToggleIcon(0);
        }
    }

    @Override
    public BaseRecyclerAdapter<DownloadItem> createAdapter() {
        // The activity is the row listener, so row taps arrive in onItemDownloadClick, onItemPause
        // and onItemDelete.
        DownloadAllListAdapter adapter = new DownloadAllListAdapter();
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any callback can add to it. progressDisposables is created at
        // declaration.
        disposables = new CompositeDisposable();
        initViews();
        setPageTag("h3");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from other screens refreshes rows, the toggle icon
        // and progress subscriptions.
        loadDownloadItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the SafeLockActivity result from the mobile-data dialog uses 10086. On RESULT_OK
        // the settings tab opens with curr_index 1.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            JumpUtils.getInstance().newParameter().setTargetClass(SettingTabActivity.class)
                    .putInt("curr_index", 1).start(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both composites stops list, bulk and progress callbacks from running after the
        // activity is gone.
        disposables.dispose();
        progressDisposables.dispose();
        dismissLoading();
    }

    @Override
    public void onItemDownloadClick(final DownloadItem downloadItem, final int layoutPos) {
        // On false the row's processing flag is cleared so it accepts taps again, even if the
        // download was already started inside checkNetworkAndConfirm.
        boolean readyToDownload = checkNetworkAndConfirm(downloadItem, layoutPos);
        if (readyToDownload) {
            downloadItemOrAll(downloadItem, layoutPos);
        } else {
            ((DownloadAllListAdapter) adapter).setProcessing(false);
        }
    }

    /**
     * Applies one progress event. Unknown mission ids are ignored. The model is updated first,
     * then only the attached RecyclerView children are scanned for a String tag equal to the
     * mission id.
     */
    public void onDownloadEvent(DownloadEvent event) {
        DownloadItem downloadItem = itemsByMissionId.get(event.getMissionId());
        if (downloadItem == null) return;
        downloadItem.updateDownloadStatusAndProgress(event);
        int childCount = recyclerView.getChildCount();
        int i = 0;
        while (i < childCount) {
            View child = recyclerView.getChildAt(i);
            Object tag = child.getTag();
            if (!(tag instanceof String) || !TextUtils.equals((String) tag, downloadItem.getMissionId())) {
                i++;
                continue;
            }
            // The first matching visible row is redrawn in place, with no full notify.
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
            if (viewHolder instanceof DownloadAllViewHolder) {
                ((DownloadAllListAdapter) adapter).updateItemView((DownloadAllViewHolder) viewHolder, downloadItem);
            }
            break;
        }
        // i equals childCount only when no visible row matched. A completed item is then still
        // passed to the adapter with a null holder. Example: 5 children, none tagged with the id,
        // status COMPLETED, so updateItemView(null, item) runs.
        if (i >= childCount && downloadItem.getStatus() == DownloadFlag.COMPLETED) {
            ((DownloadAllListAdapter) adapter).updateItemView(null, downloadItem);
        }
    }

    @Override
    protected String getPageTitle() {
        return "下载中列表页";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onItemPause(final DownloadItem downloadItem, final int layoutPos) {
        final DownloadAllListAdapter adapter = (DownloadAllListAdapter) this.adapter;
        // Mirrors startItemDownload: processing flag around the call; on success the row is
        // redrawn, the item is marked PAUSED and the toggle is recomputed.
        Disposable disposable = DownloadManager.getInstance(MainApplication.getAppContext())
                .pauseMission(downloadItem.getMissionId())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable it) throws Exception {
                        adapter.setProcessing(true);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    public void accept(Object o) throws Exception {
                        adapter.setProcessing(false);
                        adapter.notifyItemChanged(layoutPos);
                        downloadItem.setStatus(DownloadFlag.PAUSED);
                        updateToggleStateFromList(DownloadAllListActivity.this.adapter.getItems());
                    }
                }, new Consumer<Throwable>() {
                    public void accept(Throwable throwable) throws Exception {
                        adapter.setProcessing(false);
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public void onItemDelete(final DownloadItem downloadItem, final int layoutPos) {
        // On success a type-1 count event carrying the mission id is posted; this activity's
        // handler ignores type 1, so the row is removed only here, by its layout position. Errors
        // are swallowed and leave the row.
        Disposable disposable = DownloadManager.getInstance(MainApplication.getAppContext()).deleteMission(downloadItem.getMissionId(), true)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        EventBus.getDefault().post(new DownloadCountChangeEvent(downloadItem.getMissionId(), 1));
                        adapter.removeItem(layoutPos);
                        if (adapter.getItems().isEmpty()) {
                            showEmptyState();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        disposables.add(disposable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadCountChangeEvent(DownloadCountChangeEvent event) {
        // Type 2 rechecks whether everything failed, and type 0 removes the row with the event's
        // mission id. Any other type is ignored.
        if (event.type == 2) {
            checkAllFailed();
        } else if (event.type == 0) {
            removeDownloadItem(event);
        }
    }
}

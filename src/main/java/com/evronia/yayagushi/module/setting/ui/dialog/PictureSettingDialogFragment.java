/*
 * Drives the settings panel shown over a picture resource. It trims and wires the panel entries,
 * keeps the download entry in step with the stored download record and live progress, and routes
 * download taps through purchase, permission, Wi-Fi, space and safe lock checks. Progress flows
 * from DownloadManager.observe, or from the database record, through refreshDownloadState into
 * downloadView, and lastProgressPercent keeps the bar from moving backwards. Starting and pausing
 * go through toggleDownload and startDownload, and checkDownloadStatus passes through
 * PermissonAspect before runCheckDownloadStatus decides. Build instances with newInstance, because
 * resourceDetail and downloadDisposables must be set before initPanelEntries runs.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import android.Manifest;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.layzaudio.lib.arms.utils.DESUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.PermissonAspect;
import com.evronia.yayagushi.aop.annotation.PermissonApply;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.entity.DownloadEvent;
import com.evronia.yayagushi.download.entity.DownloadFlag;
import com.evronia.yayagushi.download.entity.DownloadProgress;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.event.LoginSuccessEvent;
import com.evronia.yayagushi.event.PaymentSucceedEvent;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.InteractionFile;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.ui.activity.CocosPictureReadingActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.payment.PaymentDialogFactory;
import com.evronia.yayagushi.module.setting.ui.activity.SettingTabActivity;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;
import com.evronia.yayagushi.view.flip.event.LockStateEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.math.RoundingMode;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureSettingDialogFragment extends BaseSettingDialogFragment {


    /**
     * When true, initPanelEntries removes the lock entry from the panel.
     */
    private boolean lockHidden;
    /**
     * Holds the live progress subscriptions from observeDownloadProgress and is disposed in onDestroyView.
     * observeDownloadProgress adds to it directly, so build the fragment through newInstance.
     */
    private CompositeDisposable downloadDisposables;
    // 上次刷新的进度百分比，只在增长时更新进度条
    private int lastProgressPercent;

    /**
     * Requires a non-null set, because its detail is read at once. initDownloadView and
     * observeDownloadProgress rely on the detail stored here and on the disposable container
     * created here.
     */
    public static PictureSettingDialogFragment newInstance(
            ResourceDetailSet resourceDetailSet) {
        PictureSettingDialogFragment fragment = new PictureSettingDialogFragment();
        fragment.resourceDetailSet = resourceDetailSet;
        fragment.resourceDetail = resourceDetailSet.getResourceDetail();
        fragment.downloadDisposables = new CompositeDisposable();
        return fragment;
    }

    /**
     * Chainable. Call it before the panel is built, because the flag is only read in
     * initPanelEntries.
     */
    public PictureSettingDialogFragment setLockHidden(boolean lockHidden) {
        this.lockHidden = lockHidden;
        return this;
    }


    /**
     * Maps a download status and its progress to the download entry's icon, label and progress
     * bar.
     */
    private void refreshDownloadState(int status, DownloadProgress progress) {
        // Example: 512 of 2048 bytes gives 25. With a total of 0 the float division yields NaN or
        // infinity, which the cast turns into 0 or Integer.MAX_VALUE; neither passes the checks
        // below, so the bar stays where it is.
        int progressPercent = (int) (progress.getDownloaded() * 100.0F / progress.getTotal());
        // Re-enabled on every call, whatever the status.
        downloadView.setEnabled(true);
        switch (status) {
            case DownloadFlag.WAITING:
                downloadView.setIconAndText(R.drawable.icon_download_playback_settings,
                        getString(R.string.download_status_start));
                downloadView.hideProgressBar();
                break;

            case DownloadFlag.STARTED:
                downloadView.setIconAndText(R.drawable.icon_downloads_playback_settings,
                        getString(R.string.download_progresee, progress.getProgressText()));
                // The bar only moves forward and never reaches 100. With lastProgressPercent at
                // 40, an event at 35 or at 100 is ignored, while one at 41 redraws it. Completion
                // is shown instead by the COMPLETED case hiding the bar.
                if (progressPercent < 100 && progressPercent > lastProgressPercent) {
                    lastProgressPercent = progressPercent;
                    updateProgressBar();
                }
                break;
            case DownloadFlag.PAUSED:
            // A failed download shows the same pause label as a paused one and keeps its partial
            // bar.
            case DownloadFlag.FAILED:
                downloadView.setIconAndText(R.drawable.icon_download_playback_settings,
                        getString(R.string.download_status_pasue));
                if (progressPercent < 100 && progressPercent > lastProgressPercent) {
                    lastProgressPercent = progressPercent;
                    updateProgressBar();
                }
                break;
            case DownloadFlag.COMPLETED:
                downloadView.setIconAndText(R.drawable.icon_download_playback_settings,
                        getString(R.string.download_status_completed));
                downloadView.hideProgressBar();
                break;
            // Covers every other flag value, which shows the plain download label.
            default:
                downloadView.setIconAndText(R.drawable.icon_download_playback_settings,
                        getString(R.string.download_status_download));
                downloadView.hideProgressBar();
                break;
        }
    }

    /**
     * Inside the Cocos reader, payment is left to
     * CocosPictureReadingActivity.showPaymentDialogDelayed and priceTable is not used. Elsewhere,
     * a dialog built from the price table is shown under the tag "dlg_payment".
     */
    void showPaymentDialog(EntityPriceTable priceTable) {
        if (getActivity() instanceof CocosPictureReadingActivity) {
            CocosPictureReadingActivity.showPaymentDialogDelayed(resourceDetail.id, resourceDetail.name);
        } else {
            if (getActivity() == null) {
                return;
            }
            // A payment dialog already showing under the same tag blocks a second one, so repeated
            // taps open it only once.
            if (DialogFragmentManager.isDialogShowing(getActivity().getSupportFragmentManager(),
                    "dlg_payment")) {
                return;
            }
            DialogFragment paymentDialog = PaymentDialogFactory.createDialog(resourceDetail.id,
                    resourceDetail.name,
                    DataConvertHelper.toPriceInfo(priceTable),
                    resourceDetail.resourceType);
            // The factory can return null, in which case nothing is shown.
            if (paymentDialog != null) {
                paymentDialog.show(getActivity().getSupportFragmentManager(), "dlg_payment");
            }
        }
    }

    /**
     * Called when not on Wi-Fi. With "user_no_wifi_download" unset or true, the confirm button
     * starts the download anyway after the space check. With it false, the confirm button asks for
     * the safe lock and, once unlocked, opens SettingTabActivity with curr_index 1.
     */
    private void showWifiConfirm(final DownloadItem item) {
        boolean noWifiDownload = PreferencesUtil.getInstance(MainApplication.getAppContext())
                .getBooleanOrDefault("user_no_wifi_download", true);
        if (getActivity() == null) {
            return;
        }
        if (noWifiDownload) {
            new CustomDialogFragment
                    .Builder()
                    .setDlgTitle(getString(R.string.download_dlg_wifi_title))
                    .setDlgContent(getString(R.string.download_dlg_wifi_msg))
                    .showCloseBtn(false)
                    .showTitleImage(false)
                    .setLeftBtnClick(getString(R.string.download_dlg_wifi_confirm_text_continer), new CustomDialogFragment.OnLeftBtnClickListener() {
                        @Override
                        public void onLeftBtnClick(CustomDialogFragment dialog) {
                            ToastUtil.showText(getString(R.string.download_pic_start_tips));
                            // Only the bytes still missing are checked: a total of 50,000,000 with
                            // 20,000,000 already downloaded asks for 30,000,000.
                            if (hasEnoughSpace(item.getPicTotalSize() - item.getPicDownloadSize())) {
                                DownloadManager.getInstance(getActivity())
                                        .createMission(item)
                                        .start();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setRightBtnClick(getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                        @Override
                        public void onRightBtnClick(CustomDialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(getActivity().getSupportFragmentManager(), "dialog_custom");
        } else {
            new CustomDialogFragment
                    .Builder()
                    .setDlgTitle(getString(R.string.download_dlg_wifi_title))
                    .setDlgContent(getString(R.string.download_dlg_wifi_msg))
                    .showCloseBtn(false)
                    .showTitleImage(false)
                    .setLeftBtnClick(getString(R.string.download_dlg_wifi_confirm_text_reset), new CustomDialogFragment.OnLeftBtnClickListener() {
                        @Override
                        public void onLeftBtnClick(CustomDialogFragment dialog) {
                            // The lock prompt needs a live activity; the dialog is dismissed
                            // either way.
                            if (!Utils.isActivityDestroyed(getActivity())) {
                                SafeLockFragment.newInstance(new SafeLockFragment.OnUnLockListeners() {
                                    @Override
                                    public void onUnLockSuccess() {
                                        JumpUtils.getInstance().newParameter()
                                                .setTargetClass(SettingTabActivity.class)
                                                .putInt("curr_index", 1)
                                                .start(getActivity());
                                    }
                                }).show(getActivity().getSupportFragmentManager(),
                                        SafeLockFragment.class.getCanonicalName());
                            }

                            dialog.dismiss();
                        }
                    })
                    .setRightBtnClick(getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                        @Override
                        public void onRightBtnClick(CustomDialogFragment dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show(getActivity().getSupportFragmentManager(), "dialog_custom");
        }
    }



    /**
     * Holds no download logic itself. It packages itself as a join point and a closure and passes
     * them, with the annotation listing the two storage permissions, to
     * PermissonAspect.checkPermission. The work in runCheckDownloadStatus runs only if the aspect
     * proceeds through the closure.
     */
    @PermissonApply(permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    })
    private void checkDownloadStatus() {
        try {
            // No arguments, since checkDownloadStatus takes none; the fragment is both this and
            // target.
            JoinPoint joinPoint = Factory.makeJP(checkDownloadPointcut, PictureSettingDialogFragment.this, PictureSettingDialogFragment.this);
            PermissonAspect aspect = PermissonAspect.getInstance();
            ProceedingJoinPoint proceedingJoinPoint = new PictureSettingDialogFragment$CheckDownloadClosure(new Object[]{
                    PictureSettingDialogFragment.this, joinPoint}).linkClosureAndJoinPoint(69648);
            // Looked up through reflection on the first call and kept in the static field for
            // later calls.
            Annotation annotation = checkDownloadAnnotation;
            if (annotation == null) {
                annotation = PictureSettingDialogFragment.class.getDeclaredMethod("checkDownloadStatus").getAnnotation(PermissonApply.class);
                checkDownloadAnnotation = annotation;
            }
            aspect.checkPermission(proceedingJoinPoint, (PermissonApply) annotation);
        } catch (Throwable throwable) {
            // Passes any Throwable from the aspect or from reflection up unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns false and shows the space dialog when missionSize exceeds free external storage. The
     * shortfall is shown in MB, rounded down to two places; being 3,670,016 bytes short shows
     * "3.5". Zero or negative sizes always pass.
     */
    private boolean hasEnoughSpace(long missionSize) {
        long shortfallBytes = missionSize - Utils.getAvailableExternalStorage();
        if (shortfallBytes > 0) {
            float shortfallMb = shortfallBytes / 1024f / 1024f;
            DialogFragmentManager.showSpaceNotEnoughDialog(getActivity(), getString(R.string.
                    space_non_enough_dialog_msg, Utils.formatFloatWithPattern(shortfallMb, RoundingMode.DOWN, "#.##")));
            return false;
        }
        return true;
    }

    /**
     * On Wi-Fi the item is started here; off Wi-Fi the decision moves to showWifiConfirm. The item
     * is changed in place, so callers holding it see the new fields.
     */
    void startDownload(final DownloadItem item) {
        if (NetUtil.isWifiConnected(getActivity())) {
            ToastUtil.showText(getString(R.string.download_pic_start_tips));
            // Only a ResourceDetailActivity supplies file info. When it does, the item's URL, md5,
            // change time and length come from it, and the item becomes a normal download.
            if (getActivity() instanceof ResourceDetailActivity) {
                InteractionFile.FileInfoBean fileInfoBean = ((ResourceDetailActivity) getActivity()).getFileInfo();
                if (fileInfoBean != null) {
                    try {
                        item.setUrl(DESUtil.decrypt(fileInfoBean.getFilePath(), Utils.encryptWithSecurityKey()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.setIsPreDownload(DownloadItem.NORMAL_DOWNLOAD);
                    item.setFileMd5(fileInfoBean.getFileMd5());
                    item.setLastModify(String.valueOf(fileInfoBean.getCreateTime()));
                    item.setTotalLength(fileInfoBean.getFileSize());
                }
            }
            // The space check uses the picture sizes, not the total length set above. When space
            // is short, no mission is created, although the start toast has already been shown.
            if (hasEnoughSpace(item.getPicTotalSize() - item.getPicDownloadSize())) {
                DownloadManager.getInstance(getActivity())
                        .createMission(item)
                        .start();
            }
        } else {
            showWifiConfirm(item);
        }
    }

    /**
     * Asks before restarting a finished download: the confirm button calls restartDownload and
     * closes the dialog, and cancel only closes it. Returns without showing anything when there is
     * no activity.
     */
    private void showRestartConfirm(final DownloadItem item) {
        if (getActivity() == null) {
            return;
        }
        new CustomDialogFragment
                .Builder()
                .setDlgTitle(getString(R.string.download_dlg_wifi_title))
                .setDlgContent(getString(R.string.download_dlg_restart_msg))
                .showCloseBtn(false)
                .showTitleImage(false)
                .setLeftBtnClick(getString(R.string.download_dlg_restart_confirm), new CustomDialogFragment.OnLeftBtnClickListener() {
                    @Override
                    public void onLeftBtnClick(CustomDialogFragment dialog) {
                        restartDownload(item);
                        dialog.dismiss();
                    }
                })
                .setRightBtnClick("取消", new CustomDialogFragment.OnRightBtnClickListener() {
                    @Override
                    public void onRightBtnClick(CustomDialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getActivity().getSupportFragmentManager(), "dialog_custom");

    }

    /**
     * true pairs the automatic icon with setting_panel_flip_hand, and false pairs the manual icon
     * with setting_panel_flip_auto.
     */
    void updateAutoFlipIcon(boolean isAutoFlip) {
        if (isAutoFlip) {
            flipView.setIconAndText(R.drawable.icon_automatic_playback_settings,
                    getString(R.string.setting_panel_flip_hand));
        } else {
            flipView.setIconAndText(R.drawable.icon_manual_playback_settings,
                    getString(R.string.setting_panel_flip_auto));
        }
    }

    /**
     * When restart emits, toggleDownload reads the stored item again and acts on its new
     * status.
     */
    private void restartDownload(final DownloadItem item) {
        DownloadManager.getInstance(getActivity())
                .restart(item.getMissionId(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        toggleDownload();
                    }
                });
    }

    private void initDownloadView() {
        // Without a resource detail nothing is set up, not even the click listener.
        if (resourceDetail == null) {
            return;
        }
        DownloadItem item = DownloadDatabaseHelper.getDownloadItem(
                DownloadUtils.buildMissionId(resourceDetail.id), AccountHelper.getUserId());
        // No record, or one that is still a pre-download, shows the plain label instead of the
        // stored status.
        if (item == null || item.getIsPreDownload() == DownloadItem.PRE_DOWNLOAD) {
            downloadView.setIconAndText(R.drawable.icon_download_playback_settings,
                    "下载");
        } else {
            refreshDownloadState(item.getStatus(), item.getDownloadProgress());
        }
        // Reset after any stored state is drawn, so the next live event with any positive percent
        // redraws the bar.
        lastProgressPercent = 0;
        // Each call adds another subscription to downloadDisposables, and all of them are released in
        // onDestroyView.
        observeDownloadProgress();
        // A new listener replaces the old one on each call.
        downloadView.setOnClickListener(new PictureSettingDialogFragment$DownloadClickListener(this));
    }

    final boolean updateDownloadView() {
        boolean hasPriceStrategy = getActivity() != null && resourceDetail.allAreaCannotDownload() || resourceDetail.someAreaCannotDownload();
        if (hasPriceStrategy) {
            CustomDialogFragment dialogFragment = new CustomDialogFragment
                    .Builder()
                    .setDlgContent(getString(R.string.download_copyright_tips))
                    .showBtnLayout(false)
                    .showBgMarginTop(false)
                    .showCloseBtn(false)
                    .setContentTextMarginLeft(ConvertUtils.getDimenPx(MainApplication.getAppContext(),R.dimen.dimen_32))
                    .setContentTextMarginTop(ConvertUtils.getDimenPx(MainApplication.getAppContext(),R.dimen.dimen_45))
                    .setContentTextMarginRight(ConvertUtils.getDimenPx(MainApplication.getAppContext(),R.dimen.dimen_32))
                    .setDlgBgHeight(ConvertUtils.getDimenPx(MainApplication.getAppContext(),R.dimen.dimen_141))
                    .setContentMarginTop(ConvertUtils.getDimenPx(MainApplication.getAppContext(),R.dimen.dimen_12))
                    .setDlgContentHeight(ConvertUtils.getDimenPx(MainApplication.getAppContext(),R.dimen.dimen_117))
                    .build();
            dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog_custom");
            return false;
        }
        return true;
    }

    /**
     * 需付费的资源先提示购买，否则检查下载状态
     */
    final void updateTimeView() {

        // Without a stored price entry the prompt is skipped and checkDownloadStatus runs.
        EntityPriceTable priceTable = EntityPriceDatabaseHelper.getEntityPrice(resourceDetail.id);
        if (priceTable != null) {
            PriceInfo priceInfo = DataConvertHelper.toPriceInfo(priceTable);
            // A prompt is needed only when all three hold: priceType is not 0, buys is not "all",
            // and either AccountHelper.hasUserFlag is false or ResStrategyHelper.hasEitherFlag is
            // false for the strategy. Example: priceType 1, buys "part", hasUserFlag true and
            // hasEitherFlag true gives no prompt.
            boolean hasPaymentStrategy = priceInfo.priceType != 0 &&
                    !TextUtils.equals(priceInfo.buys, "all") &&
                    (!AccountHelper.hasUserFlag()
                            || !ResStrategyHelper.hasEitherFlag(priceTable.getStrategy()));
            if (hasPaymentStrategy) {
                CustomDialogFragment customDialogFragment = new CustomDialogFragment
                        .Builder()
                        .setDlgTitle("下载确认")
                        .setDlgContent("是否付费购买后下载")
                        .showCloseBtn(false)
                        .showTitleImage(false)
                        .setLeftBtnClick("付费购买", new CustomDialogFragment.OnLeftBtnClickListener() {
                            @Override
                            public void onLeftBtnClick(CustomDialogFragment dialog) {
                                dialog.dismiss();
                                showPaymentDialog(priceTable);
                            }
                        })
                        .setRightBtnClick("取消", new CustomDialogFragment.OnRightBtnClickListener() {
                            @Override
                            public void onRightBtnClick(CustomDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build();
                // Shown through the fragment's own FragmentManager, unlike the other dialogs here,
                // which use the activity's.
                customDialogFragment.show(getFragmentManager(), "download_remind_dialog");
            } else {
                checkDownloadStatus();
            }
        } else {
            checkDownloadStatus();
        }
    }

    /**
     * Shows the lock toast, posts LockStateEvent(false) on the default EventBus and closes this
     * panel.
     */
    final void lockReader() {
        ToastUtil.showText(getString(R.string.setting_panel_flip_lock_tips));
        EventBus.getDefault().post(new LockStateEvent(false));
        dismiss();
    }


    /**
     * The loop entry is always removed. The lock entry is removed when lockHidden is set, and the
     * flip entry when isAutoPagingHidden() returns true. Handlers and download state are wired after
     * that.
     */
    @Override
    protected void initPanelEntries() {

        if (lockHidden) {
            divideLayout.removeView(lockView);
        }
        divideLayout.removeView(loopView);
        if (isAutoPagingHidden()) {
            divideLayout.removeView(flipView);
        }
        initLockView();
        // Auto-flip counts as on when the preference was never saved.
        updateAutoFlipIcon(PreferencesUtil.getInstance(getActivity())
                .getBooleanOrDefault("picture_auto_flip", true));
        //加锁事件
        lockView.setOnClickListener(new PictureSettingDialogFragment$LockClickListener(this));
        //画面的翻转
        flipView.setOnClickListener(new PictureSettingDialogFragment$AutoFlipClickListener(this));
        // Download wiring runs after the entries are removed; it reads the stored record and
        // starts observing progress.
        initDownloadView();
        initListenPictureView();
    }

    /**
     * In the Cocos reader the listen-picture entry is removed; elsewhere it is labelled and given
     * its click listener.
     */
    private void initListenPictureView() {
        if (getActivity() instanceof CocosPictureReadingActivity) {
            divideLayout.removeView(listenPictureView);
        } else {
            listenPictureView.setIconAndText(R.drawable.icon_listen_settings, getString(R.string.setting_panel_listen_picture));
            listenPictureView.setOnClickListener(new PictureSettingDialogFragment$ListenPictureClickListener(this));
        }
    }

    private void updateProgressBar() {
        // Skipped when the activity is destroyed or the fragment is no longer added.
        if (!Utils.isActivityDestroyed(getActivity()) && isAdded()) {
            downloadView.updateProgressBar(lastProgressPercent);
        }
    }

    /**
     * Subscribes to progress events for this resource's mission, delivered on the main thread, and
     * keeps the subscription in downloadDisposables until onDestroyView.
     */
    private void observeDownloadProgress() {
        downloadDisposables.add(DownloadManager.getInstance(getActivity())
                .observe(DownloadUtils.buildMissionId(resourceDetail.id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DownloadEvent>() {
                    @Override
                    public void onNext(DownloadEvent downloadEvent) {
                        // Pre-download progress is not shown on the panel.
                        if (downloadEvent.getIsPreDownload() == DownloadItem.PRE_DOWNLOAD) {
                            return;
                        }
                        DownloadProgress progress = downloadEvent.getDownloadProgress();
                        refreshDownloadState(downloadEvent.getFlag(), progress);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    private void initLockView() {
        lockView.setIconAndText(R.drawable.icon_lock_playback_setting, getString(R.string.setting_panel_lock));
    }

    /**
     * Reads the current user's record again so it acts on the newest status. Example: a PAUSED
     * normal item goes to startDownload, and a STARTED pre-download is paused, promoted and
     * started again. A finished pre-download is promoted, saved and redrawn without starting
     * anything.
     */
    private void toggleDownload() {
        DownloadItem item = DownloadDatabaseHelper.getDownloadItem(
                DownloadUtils.buildMissionId(resourceDetail.id), AccountHelper.getUserId());
        if (item == null) {
            // A missing record is built from the resource detail and then handled by its status
            // like a stored one.
            item = DataConvertHelper.toDownloadItem(resourceDetail);
        } else if (item.getStatus() == DownloadFlag.COMPLETED
                && item.getIsPreDownload() == DownloadItem.PRE_DOWNLOAD) {
            // 预下载已完成，标记为正式下载
            item.setIsPreDownload(DownloadItem.NORMAL_DOWNLOAD);
            DownloadDatabaseHelper.updateDownloadItem(item);
            refreshDownloadState(item.getStatus(), item.getDownloadProgress());
            return;
        }
        if (item.getStatus() == DownloadFlag.STARTED
                || item.getStatus() == DownloadFlag.WAITING) {
            // The pause is fired without waiting for its result.
            DownloadManager.getInstance(getActivity())
                    .pauseMission(item.getMissionId())
                    .subscribe();
            if (item.getIsPreDownload() == DownloadItem.PRE_DOWNLOAD) {
                item.setIsPreDownload(DownloadItem.NORMAL_DOWNLOAD);
                startDownload(item);
            }
        } else {
            startDownload(item);
        }

    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers instances created without newInstance, where the container was never made.
        if (downloadDisposables != null) {
            downloadDisposables.dispose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSucceedEvent(LoginSuccessEvent event) {
        // Records are keyed by user id, so after a login the entry is rebuilt for the new account;
        // each call also adds another progress subscription.
        initDownloadView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentSucceedEvent(PaymentSucceedEvent event) {
        // Events for other resources, or events that arrive before a detail is set, are ignored.
        if (resourceDetail == null
                || event.getResourceId() != resourceDetail.id) {
            return;
        }
        toggleDownload();
    }

    static {
        // Fills checkDownloadPointcut before any instance can call checkDownloadStatus.
        initJoinPoints();
    }

    /**
     * Declared with no initializer, so the values set by initJoinPoints in the earlier static
     * block are kept. Adding "= null" here would reset them, since static initializers run in
     * source order.
     */
    private static JoinPoint.StaticPart checkDownloadPointcut;
    private static Annotation checkDownloadAnnotation;

    private static void initJoinPoints() {
        Factory factory = new Factory("PictureSettingDialogFragment.java", PictureSettingDialogFragment.class);
        checkDownloadPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "checkDownloadStatus",
                        "com.evronia.yayagushi.module.setting.ui.dialog.PictureSettingDialogFragment",
                        "", "", "", "void"), 357);
    }


    /**
     * Body of checkDownloadStatus, run by the aspect. A finished pre-download is promoted to a
     * full download in place. A finished full download asks whether to restart. Anything else goes
     * to toggleDownload.
     */
    static final void runCheckDownloadStatus(PictureSettingDialogFragment fragment, JoinPoint joinPoint) {
        final DownloadItem item = DownloadDatabaseHelper.getDownloadItem(
                DownloadUtils.buildMissionId(fragment.resourceDetail.id), AccountHelper.getUserId());
        // An item that is missing or not finished goes to toggleDownload, which looks it up again.
        if (item != null && item.getStatus() == DownloadFlag.COMPLETED) {
            // 预下载已完成，标记为正式下载
            if (item.getIsPreDownload() == DownloadItem.PRE_DOWNLOAD) {
                item.setIsPreDownload(DownloadItem.NORMAL_DOWNLOAD);
                DownloadDatabaseHelper.updateDownloadItem(item);
                fragment.refreshDownloadState(item.getStatus(), item.getDownloadProgress());
            } else {
                fragment.showRestartConfirm(item);
            }
        } else {
            fragment.toggleDownload();
        }
    }

    // 将受检异常原样抛出而无需声明
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

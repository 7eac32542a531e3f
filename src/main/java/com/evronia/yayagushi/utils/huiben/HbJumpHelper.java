/*
 * Decides how to open a picture book for reading. A book recorded as downloaded opens offline once
 * storage read permission allows it; otherwise the network is checked, and on mobile data the user
 * is sent to a Wi-Fi prompt instead. The offline path reads straight away when priced chapters are
 * already stored. In the other cases, PictureCacheLoadService fetches pictures with load type 1 on
 * first open, or 2 when the stored chapter version differs from the current refresh time slot.
 * This class starts PictureReadingActivity itself only when nothing needs loading.
 */
package com.evronia.yayagushi.utils.huiben;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.db.entity.EntityChapterTable;
import com.evronia.yayagushi.db.entity.EntityDetailTable;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.DownloadPictureDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityChapterDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityDetailDatabaseHelper;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.mediaplayer.WifiTipActivity;
import com.evronia.yayagushi.model.resource.HBPlayerParams;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.service.PictureCacheLoadService;
import com.evronia.yayagushi.module.detail.ui.activity.PictureReadingActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.detail.ui.dialog.ProgressDialogFragment;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.CustomParamHelper;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;

import java.util.List;

public class HbJumpHelper {

    /**
     * Resumes at the section saved in the listen record. If there is no record, or the record is
     * marked as read to the end, reading starts from section 0.
     */
    public static void openReader(FragmentActivity activity, long id) {
        ListenRecord record = ListenRecordDatabaseHelper.getListenRecord(id);
        int section;
        if (record != null && !record.isLocalReadFinish()) {
            section = record.chapterSection;
        } else {
            section = 0;
        }
        startReading(activity, id, section);
    }

    public static void startReading(FragmentActivity activity, long id, int section){
        // Only ResourceDetailActivity counts as coming from the detail page. This flag changes how
        // loadPictures shows progress.
        boolean isFromDetail = activity instanceof ResourceDetailActivity;
        // 判断是否已下载
        if (DownloadDatabaseHelper.getDownloadItem(DownloadUtils.getDownloadId(id), AccountHelper.getUserId()) != null) {
            // Before Android 6.0 permissions are granted at install, so no runtime check is made.
            // On later versions a missing read permission only shows a toast, and nothing opens.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                openOffline(activity, isFromDetail, id, section);
            } else if (MainApplication.getInstance().checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showText(MainApplication.getInstance().getResources().getString(R.string.permission_not_grant));
            } else {
                openOffline(activity, isFromDetail, id, section);
            }
        } else {
            // For a book that is not downloaded, reading goes on only if checkNetworkAllowed
            // passes, and it then needs write permission instead of read.
            boolean canRead = checkNetworkAllowed(activity, isFromDetail, id, section);
            if (canRead) {
                openWithPermission(activity, isFromDetail, id, section, null);
            }
        }
    }

    /**
     * 权限验证
     */
    public static void openWithPermission(FragmentActivity activity, boolean isFromDetail, long id, int section, ProgressDialogFragment.OnDismissListener listener) {
        // The listener is passed on to loadAndOpen. When the permission is missing, the listener
        // is never called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadAndOpen(activity, isFromDetail, id, section, -1, listener);
        } else if (MainApplication.getInstance().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showText(MainApplication.getInstance().getResources().getString(R.string.permission_not_grant));
        } else {
            loadAndOpen(activity, isFromDetail, id, section, -1, listener);
        }
    }

    /**
     * 打开绘本
     */
    public static void openOffline(FragmentActivity activity, boolean isFromDetail, long id, int section) {
        // -1 marks the sort type as unknown, so resolveSortType looks it up again if the stored
        // detail cannot supply it.
        int sortType = -1;
        EntityDetailTable detail = EntityDetailDatabaseHelper.getEntityDetail(id);
        if (detail != null) {
            ResourceDetailSet resSet = DataConvertHelper.toResourceDetailSet(detail);
            if (resSet != null && resSet.getResourceDetail() != null) {
                sortType = resSet.getResourceDetail().sortType;
                // Any chapters returned for this book and sort order mean it can be read without
                // the network. The reader then opens with isFromDetail false, whoever the caller
                // is.
                if (EntityChapterDatabaseHelper.
                        getChapterItemsWithPricing(id, 1, sortType).size() > 0) {
                    startPictureReading(activity, false, id, section);
                    return;
                }
            }
        }
        // Otherwise it falls back to the online path, which needs the same network check.
        boolean canRead = checkNetworkAllowed(activity, isFromDetail, id, section);
        if (canRead) {
            loadAndOpen(activity, isFromDetail, id, section, sortType, null);
        }
    }

    private static void loadAndOpen(FragmentActivity activity, boolean isFromDetail, long id, int section, int sortType, ProgressDialogFragment.OnDismissListener listener) {
        sortType = resolveSortType(id, sortType);

        // 检查更新
        if (CollectionsUtil.isEmpty(DownloadPictureDatabaseHelper.getDownloadPicturesByResource(id))) {
            // Load type 1 is used when no downloaded pictures are recorded for the book. Load type
            // 2 is used when pictures exist but the chapter list is stale.
            loadPictures(activity, isFromDetail, id, section, 1, listener);
        } else {
            // 非第一次打开时，先判断章节信息是否过期
            boolean needUpdate = needsChapterUpdate(id, sortType);
            if (needUpdate) { // 需要更新
                loadPictures(activity, isFromDetail, id, section, 2, listener);
            } else {
                // When everything is up to date, the book opens directly and the listener is
                // called here, because no progress dialog is shown on this path.
                startPictureReading(activity, false, id, section);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        }
    }

    /**
     * Reads the chapter_refresh_time setting and divides it by 60, so "120" gives 2.0. A value
     * that cannot be parsed, or that is zero or negative, keeps the default of 1.
     */
    private static float getChapterRefreshInterval() {
        CustomParamHelper helper = CustomParamHelper.getInstance(MainApplication.getInstance());
        String timeSlot = helper.getConfigValue("chapter_refresh_time");
        float waitTime = 1;
        try {
            long interval = Long.parseLong(timeSlot);
            if (interval > 0) {
                waitTime = interval * 1.0f / 60;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return waitTime;
    }

    /**
     * For example, -1 with a stored detail whose sortType is 3 gives 3, and -1 with no stored
     * detail gives 0. A non-negative input is returned unchanged, and a negative stored value also
     * ends as 0.
     */
    private static int resolveSortType(long id, int sortType) {
        if (sortType < 0) {
            EntityDetailTable table = EntityDetailDatabaseHelper.getEntityDetail(id);
            if (table != null) {
                ResourceDetailSet resSet = DataConvertHelper.toResourceDetailSet(table);
                if (resSet != null && resSet.getResourceDetail() != null) {
                    sortType = resSet.getResourceDetail().sortType;
                }
            }
        }
        return sortType < 0 ? 0 : sortType;
    }

    private static void loadPictures(FragmentActivity activity, boolean isFromDetail, long id, int section, int loadType, ProgressDialogFragment.OnDismissListener listener) {
        // If the activity is already destroyed, nothing starts and the listener is not called.
        // From the detail page, the service loads in the background and the listener is called
        // right away. From elsewhere, a progress dialog for this book, section and load type is
        // shown first and receives the listener.
        if (!Utils.isActivityDestroyed(activity)) {
            if (isFromDetail) {
                PictureCacheLoadService.startPictureDownload(true, section, loadType, id);
                if (listener != null) {
                    listener.onDismiss();
                }
            } else if (!Utils.isActivityDestroyed(activity)) {
                DialogFragmentManager.showProgressDialog(
                        activity.getSupportFragmentManager(), id, section, loadType).setOnDismissListener(listener);
                PictureCacheLoadService.startPictureDownload(false, section, loadType, id);
            }
        }
    }

    /**
     * The chapters are stale when none are stored in ascending order, or when the first chapter's
     * version differs from the current time-slot index for the refresh interval. Only the first
     * chapter is compared.
     */
    private static boolean needsChapterUpdate(long id, int sortType) {
        List<EntityChapterTable> chapters = EntityChapterDatabaseHelper.getEntityChaptersAsc(id, 1, sortType);
        return chapters == null || chapters.size() <= 0 ||
                chapters.get(0).getVersion() != Utils.getTimeSlotIndex(getChapterRefreshInterval());
    }

    /**
     * 非WIFI状态检查
     */
    private static boolean checkNetworkAllowed(
            FragmentActivity activity, boolean isFromDetail, long id, int section) {

        // 没网不让播放
        if (!NetUtil.isNetworkConnected(activity)) {
            ToastUtil.showText(activity.getString(R.string.tips_net_error_tips));
            return false;
        }

        // On mobile data without Wi-Fi, both branches pass the decision to WifiTipActivity and
        // return false. Callers therefore never open the book themselves on this path.
        NetworkInfo mobileNetInfo = NetUtil.getNetworkInfo(MainApplication.getInstance(), ConnectivityManager.TYPE_MOBILE);
        if (!NetUtil.isWifiConnected(MainApplication.getInstance()) && mobileNetInfo != null &&
                mobileNetInfo.isConnected() && mobileNetInfo.isAvailable()) {

            // The prompt is on by default. KEY_TYPE 0 asks the user; 1, with mobile play switched
            // off and no book to go on with, leads WifiTipActivity only to the settings.
            boolean hintWhenNonWIFI = PreferencesUtil.getInstance(MainApplication.getInstance())
                    .getBooleanOrDefault("user_no_wifi_play", true);
            if (hintWhenNonWIFI) {

                Intent intent = new Intent(activity, WifiTipActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(WifiTipActivity.KEY_TYPE, 0);
                bundle.putBoolean(WifiTipActivity.KEY_FROM_DETAIL, isFromDetail);
                bundle.putInt(WifiTipActivity.KEY_FROM, 1);
                bundle.putInt(WifiTipActivity.KEY_PLAY_MODE, 0);
                // Only this branch carries the book id and section, inside HBPlayerParams.
                bundle.putParcelable(WifiTipActivity.KEY_PLAYER_PARAMS, new HBPlayerParams(id, section, 1));
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else {
                JumpUtils.getInstance().newParameter()
                        .putInt(WifiTipActivity.KEY_TYPE, 1)
                        .putBoolean(WifiTipActivity.KEY_FROM_DETAIL, isFromDetail)
                        .putInt(WifiTipActivity.KEY_FROM, 1)
                        .putInt(WifiTipActivity.KEY_PLAY_MODE, 0)
                        .setTargetClass(WifiTipActivity.class)
                        .navigate(activity);
            }
            return false;
        }

        // Any other connection, Wi-Fi included, lets reading go on.
        return true;
    }

    /**
     * 打开阅读
     */
    public static void startPictureReading(FragmentActivity activity, boolean isFromDetail, long id, int section) {
        if (activity != null) {
            // Sends the media player's stop action first. A null activity does nothing.
            activity.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_STOP));
            JumpUtils.getInstance().newParameter()
                    .putLong(PictureReadingActivity.EXTRA_RESOURCE_ID, id)
                    .putInt(PictureReadingActivity.EXTRA_SECTION, section)
                    .putBoolean(PictureReadingActivity.KEY_FROM_DETAIL, isFromDetail)
                    .setTargetClass(PictureReadingActivity.class)
                    .setAnim(R.anim.act_panel_in_anim, R.anim.act_panel_out_anim)
                    .navigate(activity);
        }
    }
}

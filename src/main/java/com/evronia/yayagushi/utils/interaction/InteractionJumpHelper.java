/*
 * Decides how to open an interactive picture book for a resource id, and in which state its Cocos
 * download must be first. jumpToInteraction chooses the starting chapter, and jumpToInteractionAt
 * looks up the download item and routes on it. With no item it opens directly. On a version
 * mismatch it restarts the download and then opens. On a match, handleDownloadedItem picks by
 * status and local folders between the local reader (openPictureReading) and the download path.
 * That path, openInteraction, either runs a background pre-download or shows a progress dialog
 * while PictureCacheLoadService loads. A null item makes openInteraction check network and Wi-Fi
 * first.
 */
package com.evronia.yayagushi.utils.interaction;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import dalsanex.ixrovik.mediaplayer.base.MediaPlayerActionState;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.EntityPriceTable;
import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.db.helper.EntityDetailDatabaseHelper;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.download.DownloadManager;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.download.function.DownloadUtils;
import com.evronia.yayagushi.mediaplayer.WifiTipActivity;
import com.evronia.yayagushi.model.payment.PriceInfo;
import com.evronia.yayagushi.model.resource.HBPlayerParams;
import com.evronia.yayagushi.model.resource.ResourceDetail;
import com.evronia.yayagushi.model.resource.ResourceDetailSet;
import com.evronia.yayagushi.module.detail.service.PictureCacheLoadService;
import com.evronia.yayagushi.module.detail.ui.activity.CocosPictureReadingActivity;
import com.evronia.yayagushi.module.detail.ui.activity.PictureReadingActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.detail.ui.dialog.InteractionProgressDialogFragment;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.DataConvertHelper;
import com.evronia.yayagushi.utils.DialogFragmentManager;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.ResStrategyHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class InteractionJumpHelper {

    /**
     * Resumes at the chapter section stored in the listen record. It starts at section 0 when
     * there is no record or the record is marked locally read to the end.
     */
    public static void jumpToInteraction(FragmentActivity activity, long resId) {
        ListenRecord listenRecord = ListenRecordDatabaseHelper.getListenRecord(resId);
        int chapter = 0;
        if (listenRecord != null && !listenRecord.isLocalReadFinish()) {
            chapter = listenRecord.chapterSection;
        }
        jumpToInteractionAt(activity, resId, chapter);
    }

    public static void jumpToInteractionAt(final FragmentActivity activity, final long resId, final int chapterSection) {
        // The item is keyed by the Cocos mission id derived from resId. No item means the book was
        // never downloaded, so it opens through startInteraction with page 1 and no item.
        String cocosId = DownloadUtils.getCocosMissionId(resId);
        final DownloadItem item = DownloadDatabaseHelper.getDownloadItem(cocosId);
        if (item == null) {
            //未下载，直接进入
            startInteraction(activity, resId, chapterSection, 1);
            return;
        }
        // A stored Cocos version equal to Cfg.getCocosVersion() means the local copy is used.
        // Runtime permission checks apply only from Android M on, so older versions go straight to
        // handleDownloadedItem. Newer ones need READ_EXTERNAL_STORAGE, or the user only gets a
        // toast.
        if (TextUtils.equals(item.getCocosVersion(), Cfg.getCocosVersion())) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                handleDownloadedItem(activity, resId, chapterSection, 1, item);
            } else if (MainApplication.getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                handleDownloadedItem(activity, resId, chapterSection, 1, item);
            } else {
                ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.permission_not_grant));
            }
        } else {
            //资源版本不一致，重新下载
            if (item.getIsPreDownload() != 1) {
                ToastUtil.showText(activity.getString(R.string.interaction_resource_update_alert_content));
            }
            if (!NetUtil.isNetworkConnected(activity)) {
                ToastUtil.showText(activity.getString(R.string.tips_net_error_tips));
            } else {
                DownloadManager.getInstance(activity).restart(item.getMissionId(), true).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        startInteraction(activity, resId, chapterSection, 0);
                    }
                });
            }
        }
    }

    private static void handleDownloadedItem(final FragmentActivity activity, final long resId, final int chapterSection, final int pageNum, DownloadItem item) {
        // For status 5 an existing cache directory takes precedence. A complete picture resource
        // directory is deleted first, and the book opens with the item, which skips the network
        // check in openInteraction.
        if (item.getStatus() == 5) {
            File cacheDir = DownloadUtils.getCacheDir(item);
            File picResDir = DownloadUtils.getPictureResDir(item);
            if (cacheDir.exists()) {
                if (isValidResourceDir(picResDir)) {
                    FileUtil.deleteFile(picResDir.getAbsolutePath());
                }
                startInteractionWithItem(activity, resId, chapterSection, pageNum, item, null);
            } else {
                //检测本地资源目录是否完整
                if (isValidResourceDir(picResDir)) {
                    if (NetUtil.isNetworkConnected(activity)) {
                        openPictureReading(activity, resId, chapterSection, picResDir.getAbsolutePath());
                    } else if (item.getIsPreDownload() == 1) {
                        ToastUtil.showText(activity.getString(R.string.tips_net_error_tips));
                    } else {
                        if (!isFreeToRead(resId)) {
                            ToastUtil.showText(activity.getString(R.string.tips_net_error_tips));
                            return;
                        }
                        openPictureReading(activity, resId, chapterSection, picResDir.getAbsolutePath());
                    }
                } else {
                    //重新下载
                    DownloadManager.getInstance(activity).restart(item.getMissionId(), true).subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // After the restart emits, the item is passed as null, so the opening
                            // path checks network and Wi-Fi again.
                            startInteractionWithItem(activity, resId, chapterSection, pageNum, null, null);

                        }
                    });
                }
            }

        } else if (item.getStatus() == 4 ||
                item.getStatus() == 6) {
            // Statuses 4 and 6 restart the mission, and any other status starts it. Both subscribe
            // on the io scheduler without a consumer, and the book opens at once with the item
            // without waiting for the download.
            DownloadManager.getInstance(activity).restart(item.getMissionId(), true).subscribeOn(Schedulers.io()).subscribe();
            startInteractionWithItem(activity, resId, chapterSection, pageNum, item, null);
        } else {
            DownloadManager.getInstance(activity).start(item.getMissionId()).subscribeOn(Schedulers.io()).subscribe();
            startInteractionWithItem(activity, resId, chapterSection, pageNum, item, null);
        }
    }

    /**
     * 检测目录是否完整
     */
    public static boolean isValidResourceDir(File picResDir) {
        //固定目录
        boolean hasSrc = false, hasRes = false, hasMainJs = false, hasAdapter = false;
        // Complete means more than three entries, including the directories jsb-adapter, res and
        // src and a file main.js. A folder holding exactly those four passes (4 > 3). A folder
        // missing main.js, or a folder that does not exist, returns false. picResDir must not be
        // null.
        if (picResDir.exists()) {
            File[] files = picResDir.listFiles();
            if (files.length > 3) {
                for (File file : files) {
                    if (file != null && file.exists()) {
                        String fileName = file.getName();
                        if (file.isDirectory()) {
                            switch (fileName) {
                                case "jsb-adapter":
                                    hasAdapter = true;
                                    break;
                                case "res":
                                    hasRes = true;
                                    break;
                                case "src":
                                    hasSrc = true;
                                    break;
                            }
                        } else {
                            if ("main.js".equals(fileName)) {
                                hasMainJs = true;
                            }
                        }
                    }
                }
            }
        }
        return hasAdapter && hasRes && hasSrc && hasMainJs;
    }

    /**
     * Unlike the downloaded path, this checks WRITE_EXTERNAL_STORAGE on Android M and later. The
     * null item makes openInteraction check network and Wi-Fi first.
     */
    private static void startInteraction(FragmentActivity activity, long resId, int section, int page) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startInteractionWithItem(activity, resId, section, page, null, null);
        } else if (MainApplication.getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startInteractionWithItem(activity, resId, section, page, null, null);
        } else {
            ToastUtil.showText(MainApplication.getContext().getResources().getString(R.string.permission_not_grant));
        }
    }

    private static void startInteractionWithItem(FragmentActivity activity, long resId, int section, int page, DownloadItem item, InteractionProgressDialogFragment.OnDismissListener listener) {
        // The pre-download flag is true when the calling activity is a ResourceDetailActivity, and
        // checkLocalItem is always true here.
        openInteraction(activity, activity instanceof ResourceDetailActivity, true, resId, section, page, item, listener);
    }


    /**
     * openInteraction
     *
     * @param checkLocalItem 为true且item为null时检测网络
     * @param item           如果不为null，不检测网络
     */
    public static void openInteraction(FragmentActivity activity, boolean isPreDownload, boolean checkLocalItem, long resId, int section, int page,
                                       DownloadItem item, InteractionProgressDialogFragment.OnDismissListener dismissListener) {
        // The network and Wi-Fi gate runs only for a null item with checkLocalItem set. When
        // showWifiTipIfNeeded returns false, a toast or WifiTipActivity has been shown and nothing
        // opens here.
        if (item == null && checkLocalItem && !showWifiTipIfNeeded(activity, isPreDownload, resId, section, page)) {
            return;
        }
        //判断是否预下载
        if (isPreDownload) {
            //预下载
            PictureCacheLoadService.startPreDownload(true, section, page, resId, item);
            // The pre-download path shows no dialog, so the dismiss listener is called right after
            // the service is started.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        } else {
            // A destroyed activity gets neither dialog nor download. Otherwise the progress dialog
            // is shown and given the listener before the service starts with pre-download set to
            // false.
            if (!Utils.isActivityDestroyed(activity)) {
                DialogFragmentManager.showInteractionProgressDialog(activity.getSupportFragmentManager(), resId, section, page, item)
                        .setOnDismissListener(dismissListener);
                PictureCacheLoadService.startPreDownload(false, section, page, resId, item);
            }
        }
    }

    private static boolean isFreeToRead(long resId) {
        // Free means a stored price entry whose priceType is 0 or whose buys equals "all", or a
        // logged-in user whose strategy has flag sixteen set. No price entry returns false.
        EntityPriceTable entity = EntityPriceDatabaseHelper.getEntityPrice(resId);
        if (entity != null) {

            PriceInfo priceInfo = DataConvertHelper.toPriceInfo(entity);
            //非收费
            if (priceInfo.priceType == 0 || TextUtils.equals(priceInfo.buys, "all")) {

                return true;
            }
            // 免费听策略下
            if (AccountHelper.isLoggedIn() && ResStrategyHelper.hasFlagSixteen(entity.getStrategy())) {

                return true;
            }
        }
        return false;
    }

    private static boolean showWifiTipIfNeeded(FragmentActivity activity, boolean isPreDownload, long resId, int section, int page) {
        // Returns true only when connected and on Wi-Fi. Offline it shows a toast and returns
        // false. On another network it opens WifiTipActivity, passing resId, section and page in
        // HBPlayerParams, and returns false.
        if (!NetUtil.isNetworkConnected(activity)) {
            ToastUtil.showText(activity.getString(R.string.tips_net_error_tips));
            return false;
        }
        // 是否wifi网络
        if (!NetUtil.isWifi(MainApplication.getContext())) {
            PreferencesUtil pref = PreferencesUtil.getInstance(MainApplication.getContext());
            // KEY_CELLULAR_PLAY is 1 only when user_no_wifi_play is stored as false; the default
            // of true gives 0.
            int isCellularPlay = !pref.getBooleanOrDefault("user_no_wifi_play", true) ? 1 : 0;
            Intent intent = new Intent(activity, WifiTipActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt(WifiTipActivity.KEY_CELLULAR_PLAY, isCellularPlay);
            bundle.putBoolean(WifiTipActivity.KEY_PRE_DOWNLOAD, isPreDownload);
            bundle.putInt(WifiTipActivity.KEY_FROM, 1);
            bundle.putInt(WifiTipActivity.KEY_TYPE, 1);
            bundle.putParcelable(WifiTipActivity.KEY_PLAYER_PARAMS, new HBPlayerParams(resId, section, page));
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * section is sent as PictureReadingActivity.EXTRA_SECTION.
     */
    public static void openPictureReading(FragmentActivity activity, long resId, int section, String resPath) {
        // The hide and curriculum flags stay false when the stored detail converts to nothing.
        ResourceDetailSet resourceDetailSet = DataConvertHelper.toResourceDetailSet(EntityDetailDatabaseHelper.getEntityDetail(resId));
        boolean hideAutoPaging = false;
        boolean hideBtnDir = false;
        boolean isCurriculum = false;
        if (resourceDetailSet != null && resourceDetailSet.getResourceDetail() != null) {
            ResourceDetail resourceDetail = resourceDetailSet.getResourceDetail();
            hideAutoPaging = resourceDetail.isHideBtnAutoPaging();
            hideBtnDir = resourceDetail.isHideBtnDir();
            isCurriculum = resourceDetail.isCurriculum == 1;
        }
        // Playback is paused by broadcast before the reader opens.
        activity.sendBroadcast(new Intent(MediaPlayerActionState.ACTION_PAUSE));
        // The guide is requested only for non-curriculum books whose guide preference is still
        // false. Auto flip needs both the resource not hiding the button and the user preference,
        // which defaults to true. For example, hideAutoPaging true forces auto flip to false. The
        // sleep mode defaults to "".
        boolean isFirstEntry = !isCurriculum && !PreferencesUtil.getInstance(MainApplication.getContext()).getBoolean("pref_key_interaction_picture_guide");
        boolean autoPaging = PreferencesUtil.getInstance(MainApplication.getContext()).getBooleanOrDefault("picture_auto_flip", true);
        String sleepMode = PreferencesUtil.getInstance(MainApplication.getContext()).getString("setting_sleep_mode", "");
        JumpUtils.getInstance().newParameter()
                .putLong(PictureReadingActivity.EXTRA_RESOURCE_ID, resId)
                .putInt(PictureReadingActivity.EXTRA_SECTION, section)
                .putString(CocosPictureReadingActivity.EXTRA_PATH_KEY, resPath)
                .putBoolean(CocosPictureReadingActivity.EXTRA_SHOW_GUIDE_KEY, isFirstEntry)
                .putBoolean(CocosPictureReadingActivity.EXTRA_AUTO_FLIP_KEY, !hideAutoPaging && autoPaging)
                .putBoolean(CocosPictureReadingActivity.EXTRA_HIDE_CATALOG_KEY, hideBtnDir)
                .putString(CocosPictureReadingActivity.EXTRA_SLEEP_MODE_KEY, sleepMode)
                .setTargetClass(CocosPictureReadingActivity.class)
                .setAnim(R.anim.act_panel_in_anim, R.anim.act_panel_out_anim)
                .navigate(activity);
    }
}
